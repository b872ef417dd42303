/*
 * Collects shopping item names by continuous speech recognition and splits each recognised phrase
 * on the spoken word "next". The user can then review and delete items before they are inserted
 * into the active list through ShoppingViewModel. Control runs from onCreate through the
 * microphone permission check to startListening, which builds a fresh SpeechRecognizer for each
 * utterance and restarts it after results or quiet timeouts while isListening is true. Results
 * pass through processResult and cleanItemName into recognisedItems, the same list the adapter
 * displays, so every change must be followed by the matching notify call. Stop switches to the
 * approval state, and Add inserts the items, spell-checks each one and closes the screen once all
 * checks finish.
 */
package com.draletro

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.draletro.databinding.ActivityVoiceInputBinding
import com.draletro.model.ShoppingItem
import com.draletro.util.SpellChecker
import com.draletro.viewmodel.ShoppingViewModel
import java.util.Locale

/**
 * Voice input — speak items, say "next" to separate them, tap Stop to finish.
 * Then you can review and remove recognised items before adding them to the list.
 */
class VoiceInputActivity : AppCompatActivity() {

    private lateinit var binding: ActivityVoiceInputBinding
    private val viewModel: ShoppingViewModel by viewModels()

    /**
     * Rebuilt for every utterance by startListening, and null after stopListening.
     */
    private var speechRecognizer: SpeechRecognizer? = null
    /**
     * Becomes true only when the recognizer reports it is ready, and is cleared only by
     * stopListening; it decides whether onResults and onError start the next utterance.
     */
    private var isListening = false
    /**
     * The adapter holds this same list by reference, so each add or remove here has to be followed
     * by a notify call on itemsAdapter.
     */
    private val recognisedItems = mutableListOf<String>()
    private lateinit var itemsAdapter: VoiceItemsAdapter

    /**
     * Registered as a field because registerForActivityResult must run before the activity is
     * started; a denial closes the screen.
     */
    private val micPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) setupAndStartListening()
        else {
            Toast.makeText(this, "Microphone permission is required", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVoiceInputBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.title = ""
        // Posted to the toolbar's queue, so the icon and click handler are applied after onCreate
        // returns rather than during the action bar setup above.
        binding.toolbar.post {
            binding.toolbar.navigationIcon =
                ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
            binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        }

        // Observed so that displayItems holds the list's items when a spelling fix looks one up.
        viewModel.displayItems.observe(this) {}
        setupRecyclerView()
        setupButtons()
        // Every back press, including the toolbar arrow through onBackPressed, goes to
        // confirmDiscard.
        onBackPressedDispatcher.addCallback(this) { confirmDiscard() }
        checkPermissionAndStart()
    }

    private fun setupRecyclerView() {
        // The callback receives the position of the row to delete.
        itemsAdapter = VoiceItemsAdapter(recognisedItems) { index ->
            // Remove item
            recognisedItems.removeAt(index)
            itemsAdapter.notifyItemRemoved(index)
            // Rebinds the rows that shifted up so their stored positions stay current; removing
            // index 1 from four items leaves three, so rows 1 and 2 are rebound.
            itemsAdapter.notifyItemRangeChanged(index, recognisedItems.size - index)
            updateAddButton()
        }
        binding.rvVoiceItems.apply {
            adapter = itemsAdapter
            layoutManager = LinearLayoutManager(this@VoiceInputActivity)
        }
    }

    private fun setupButtons() {
        // The recognizer is torn down before the views switch; showApprovalState may start
        // listening again if nothing was recognised.
        binding.btnStop.setOnClickListener { stopListening(); showApprovalState() }
        binding.btnAddToList.setOnClickListener { addItemsToList() }
        // recognisedItems is kept, so new results are appended to the existing ones.
        binding.btnRestart.setOnClickListener { showListeningState(keepItems = true); startListening() }
    }

    private fun checkPermissionAndStart() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
            == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            setupAndStartListening()
        } else {
            micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    private fun setupAndStartListening() {
        // With no recognition service on the device, the screen closes.
        if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            Toast.makeText(this, "Speech recognition not available on this device", Toast.LENGTH_LONG).show()
            finish(); return
        }
        showListeningState()
        startListening()
    }

    private fun startListening() {
        // Releases any previous recognizer before creating the new one, so only one recognizer
        // instance is held at a time.
        speechRecognizer?.destroy()
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this)

        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault())
            putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            // Silence thresholds in milliseconds, passed under raw extra keys; how they are
            // honoured depends on the recognition service.
            putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 3000L)
            putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", 2000L)
        }

        speechRecognizer?.setRecognitionListener(object : RecognitionListener {
            override fun onReadyForSpeech(p: Bundle?) {
                isListening = true
                runOnUiThread { binding.tvMicStatus.text = "🎤  Listening…" }
            }
            override fun onBeginningOfSpeech() {}
            override fun onRmsChanged(rms: Float) {
                // RMS is clamped to 0..10 and mapped to a scale of 1.0..1.5; for example, rms 4
                // gives 1 + 0.4 × 0.5 = 1.2, and a negative rms gives 1.0.
                val scale = 1f + (rms.coerceIn(0f, 10f) / 10f) * 0.5f
                runOnUiThread { binding.micWaveView.scaleX = scale; binding.micWaveView.scaleY = scale }
            }
            override fun onBufferReceived(b: ByteArray?) {}
            override fun onEndOfSpeech() {}
            override fun onError(error: Int) {
                runOnUiThread {
                    binding.tvPartialResult.visibility = View.GONE
                    // Only no-match and speech-timeout restart the recognizer, and only after it
                    // has reported ready; other errors leave it stopped, and only a network error
                    // shows a message.
                    if (isListening && error in listOf(
                            SpeechRecognizer.ERROR_NO_MATCH,
                            SpeechRecognizer.ERROR_SPEECH_TIMEOUT)) startListening()
                    else if (error == SpeechRecognizer.ERROR_NETWORK) {
                        Snackbar.make(binding.root, "Network error — check your connection", Snackbar.LENGTH_SHORT).show()
                    }
                }
            }
            override fun onResults(results: Bundle?) {
                // Only the top-ranked hypothesis is used.
                val spoken = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
                if (spoken != null) {
                    runOnUiThread {
                        binding.tvPartialResult.visibility = View.GONE
                        binding.tvPartialResult.text = ""
                        processResult(spoken)
                    }
                    // The next utterance is started with a fresh recognizer after the result has
                    // been queued for processing.
                    if (isListening) startListening()
                }
            }
            override fun onPartialResults(results: Bundle?) {
                val partial = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
                if (partial != null) {
                    runOnUiThread { binding.tvPartialResult.text = "\"$partial\""; binding.tvPartialResult.visibility = View.VISIBLE }
                }
            }
            override fun onEvent(et: Int, p: Bundle?) {}
        })
        speechRecognizer?.startListening(intent)
    }

    private fun stopListening() {
        // Cleared first so that callbacks arriving during teardown do not start a new session.
        isListening = false
        speechRecognizer?.stopListening()
        speechRecognizer?.destroy()
        speechRecognizer = null
        binding.tvPartialResult.visibility = View.GONE
        binding.micWaveView.visibility = View.GONE
    }

    /** Process a speech result, splitting on "next" with word boundary */
    private fun processResult(text: String) {
        // \b ensures "next" only matches as a standalone word, not inside other words
        val SEPARATOR = Regex("\\bnext\\b")
        // For "Milk next bread next", the lowercase text splits into "milk ", " bread " and "",
        // and trimming and filtering leave ["milk", "bread"].
        val clean = text.lowercase(Locale.getDefault())
        val segments = clean.split(SEPARATOR)
            .map { it.trim() }
            .filter { it.isNotBlank() }

        for (segment in segments) {
            val item = cleanItemName(segment)
            // Results shorter than two characters are dropped; a lone "a" is not stripped as a
            // filler because the pattern needs a following space, so it is discarded here.
            if (item.length > 1) {
                recognisedItems.add(item)
                itemsAdapter.notifyItemInserted(recognisedItems.size - 1)
                binding.rvVoiceItems.scrollToPosition(recognisedItems.size - 1)
                updateAddButton()
            }
        }
    }

    /**
     * Strip a leading filler word and capitalise the first letter of each word.
     */
    private fun cleanItemName(raw: String): String {
        // The pattern is anchored to the start, so only one leading filler is removed; "um the
        // bread" becomes "the bread" and then "The Bread".
        val fillerWords = Regex("^(a |an |the |some |uh |um |er |like )")
        return raw.trim()
            .replace(fillerWords, "")
            .trim()
            .split(" ")
            .joinToString(" ") { word ->
                word.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
            }
    }

    /**
     * keepItems changes only the instruction text; the items themselves are never cleared here.
     */
    private fun showListeningState(keepItems: Boolean = false) {
        val count = recognisedItems.size
        binding.tvInstruction.text = if (keepItems && count > 0) {
            "Say more items, then \"next\" between each one.\n" +
            "Tap STOP when you are finished.\n" +
            "($count item${if (count == 1) "" else "s"} already added)"
        } else {
            "Say an item, then say \"next\" for the next one.\n" +
            "Tap STOP when you are finished."
        }
        binding.btnStop.visibility = View.VISIBLE
        binding.approveRow.visibility = View.GONE
        binding.btnAddToList.visibility = View.GONE
        binding.btnRestart.visibility = View.GONE
        binding.tvApprovalHint.visibility = View.GONE
        binding.micWaveView.visibility = View.VISIBLE
        binding.tvMicStatus.text = "🎤  Listening…"
    }

    private fun showApprovalState() {
        binding.micWaveView.visibility = View.GONE
        binding.tvMicStatus.text = ""
        binding.tvPartialResult.visibility = View.GONE

        // With nothing to review, Stop returns straight to listening instead of showing the
        // approval buttons.
        if (recognisedItems.isEmpty()) {
            Snackbar.make(binding.root, "No items were recognised — try again", Snackbar.LENGTH_SHORT).show()
            showListeningState()
            startListening()
            return
        }

        val count = recognisedItems.size
        binding.tvInstruction.text =
            "Review your items below.\nRemove any mistakes, then tap Add to List."
        binding.btnStop.visibility = View.GONE
        binding.approveRow.visibility = View.VISIBLE
        binding.btnAddToList.visibility = View.VISIBLE
        binding.btnRestart.visibility = View.VISIBLE
        binding.tvApprovalHint.visibility = View.VISIBLE
        binding.btnAddToList.text = "Add $count Item${if (count != 1) "s" else ""} to List"
    }

    private fun updateAddButton() {
        // The label is refreshed only while the approval buttons are visible; showApprovalState
        // sets it when they appear.
        if (binding.btnAddToList.visibility == View.VISIBLE) {
            val count = recognisedItems.size
            binding.btnAddToList.text = "Add $count Item${if (count == 1) "" else "s"} to List"
        }
    }

    private fun addItemsToList() {
        // Returns silently while the view model has no active list id yet, and shows a message for
        // an id of zero or below.
        val listId = viewModel.activeListId.value ?: return
        if (listId <= 0L) {
            Snackbar.make(binding.root, "No active list — please create a list first", Snackbar.LENGTH_SHORT).show()
            return
        }
        for (item in recognisedItems) {
            // Every item is inserted with a quantity of "1".
            viewModel.insertItem(ShoppingItem(listId = listId, name = item, quantity = "1"))
        }
        val count = recognisedItems.size
        Snackbar.make(binding.root, "Added $count item${if (count == 1) "" else "s"} to your list ✓", Snackbar.LENGTH_SHORT).show()

        // Run spellcheck on each added item and rename it if a correction is chosen. The screen
        // closes once every check is done, so an offered fix stays on screen until it is answered.
        binding.btnAddToList.isEnabled = false
        // The count starts one above the number of items, and the trailing done() consumes the
        // extra step, so finish cannot happen while checks are still being started. For 3 items,
        // pending starts at 4, the three check completions bring it to 1, and the final done()
        // reaches 0. With no items, it starts at 1 and the screen closes at once.
        var pending = recognisedItems.size + 1
        val done = { if (--pending == 0) finish() }
        recognisedItems.forEach { itemName ->
            SpellChecker.check(itemName, binding.root, onDone = done) { corrected ->
                // Find the most recently inserted matching item and update its name
                val inserted = viewModel.displayItems.value?.findLast { it.name == itemName && it.listId == listId }
                if (inserted != null) {
                    viewModel.updateItem(inserted.copy(name = corrected))
                }
            }
        }

        done()
    }

    private fun confirmDiscard() {
        // With nothing recognised, the screen closes without asking.
        if (recognisedItems.isEmpty()) { stopListening(); finish(); return }
        val count = recognisedItems.size
        MaterialAlertDialogBuilder(this)
            .setTitle("Discard items?")
            .setMessage("You have $count item${if (count == 1) "" else "s"} ready. Go back without adding them?")
            .setPositiveButton("Discard") { _, _ -> stopListening(); finish() }
            .setNegativeButton("Keep editing", null)
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases a recognizer that is still held when the screen is destroyed without Stop being
        // pressed.
        speechRecognizer?.destroy()
    }
}
