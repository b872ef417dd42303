/*
 * Drives a scan of a shopping-list image from capture to storage. A camera or gallery launcher
 * yields a Uri, and showImageAndScan sends it to HandwritingOcrService in a lifecycle coroutine.
 * The results fill recognisedItems, which the review adapter edits and removes through callbacks.
 * addSelectedItemsToList writes the selected entries through ShoppingViewModel, starts a spell
 * check per item and closes the screen once a shared counter reaches zero. UsageLimits results
 * reach applyUsage from onResume and after each scan, and lock the capture buttons behind a door
 * card once the allowance is spent.
 */
package com.draletro

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.draletro.databinding.ActivityScanListBinding
import com.draletro.model.RecognisedItem
import com.draletro.model.ShoppingItem
import com.draletro.service.AiFailure
import com.draletro.service.AiFailureKind
import com.draletro.service.HandwritingOcrService
import com.draletro.util.SpellChecker
import com.draletro.viewmodel.ShoppingViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * ScanListActivity
 * ─────────────────────────────────────────────────────────────────────────────
 * Lets the user photograph or pick an image of a shopping list, recognises the
 * items in it, shows them for review, then adds them to the active ShoppingList.
 *
 * One activity, four states, each toggling the visibility of its own views:
 *   PICK      → Camera / Gallery buttons + usage meter
 *   SCANNING  → Preview image + scanning group
 *   REVIEW    → RecyclerView of recognised items + Add button
 *   DONE      → Confirmation overlay, then the activity closes
 */
class ScanListActivity : AppCompatActivity() {

    private lateinit var binding: ActivityScanListBinding
    /**
     * Obtained through viewModels(), so it is scoped to this activity and holds the active list
     * id, its name and the stored items used after adding.
     */
    private val viewModel: ShoppingViewModel by viewModels()
    private lateinit var reviewAdapter: RecognisedItemsAdapter

    private var currentPhotoUri: Uri? = null
    /**
     * Passed to the adapter at setup and then changed in place with clear, addAll, set and
     * removeAt, each followed by an adapter notification.
     */
    private var recognisedItems  = mutableListOf<RecognisedItem>()

    /* ── Usage limiting ─────────────────────────────────────────────────*/
    private lateinit var usageMeter: UsageMeterView
    /**
     * Holds the door card currently in pickGroup, if any, so the next applyUsage call can remove
     * it before deciding again.
     */
    private var usageDoor: View? = null

    /** Four mutually-exclusive UI states. */
    private enum class Phase { PICK, SCANNING, REVIEW, DONE }
    private var phase: Phase = Phase.PICK

    /* ── Launchers ──────────────────────────────────────────────────────────── */

    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        val uri = currentPhotoUri
        // A cancelled capture reports success false and leaves the screen in PICK. The Uri comes
        // from the field because TakePicture only returns a boolean.
        if (success && uri != null) showImageAndScan(uri)
    }

    /**
     * GetContent gives null when the user backs out of the picker, and in that case nothing
     * happens.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri -> uri?.let { showImageAndScan(it) } }

    /**
     * If the permission is granted, the camera opens right away. If it is denied, only a short
     * snackbar is shown.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) launchCamera()
        else Snackbar.make(binding.root, "Camera permission required", Snackbar.LENGTH_SHORT).show()
    }

    /* ── Lifecycle ──────────────────────────────────────────────────────────── */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScanListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            title = ""
        }
        // Posted, so the icon and listener are set on a later turn of the message loop, after
        // setSupportActionBar and the action-bar settings above have run.
        binding.toolbar.post {
            binding.toolbar.navigationIcon =
                ContextCompat.getDrawable(this@ScanListActivity, R.drawable.ic_arrow_back_cream)
            // The back arrow goes through the normal back handling, not finish(), so back behaves
            // the same whichever way it is triggered.
            binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        }

        // Observed so that displayItems holds the list's items when a spelling fix looks one up.
        viewModel.displayItems.observe(this) {}
        // The adapter must exist before any button listener or phase change that touches
        // reviewAdapter can run.
        setupReviewRecyclerView()
        setupPickPhaseButtons()
        setPhase(Phase.PICK)

        // ── Usage meter ───────────────────────────────────────────────
        usageMeter = UsageMeterView(this)
        // Inserted at the camera button's current index, so the meter sits directly above the
        // capture buttons.
        binding.pickGroup.addView(
            usageMeter,
            binding.pickGroup.indexOfChild(binding.btnCamera),
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply { bottomMargin = (14 * resources.displayMetrics.density).toInt() }
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the meter and lock state are recomputed whenever the screen
        // returns to the foreground.
        UsageLimits.load(this, this) { status -> applyUsage(status) }
    }

    /** Swap the capture buttons for the door card once the scan allowance is used up. */
    internal fun applyUsage(status: UsageStatus?) {
        val scan = status?.capped("scan_list")
        // A missing entry becomes -1, but the lock below also needs scan to be non-null, so a null
        // status always takes the unlocked branch.
        val remaining = scan?.remaining ?: -1
        // Removing the previous card first keeps repeated calls, from onResume and after each
        // scan, from stacking several door cards.
        usageDoor?.let { binding.pickGroup.removeView(it) }
        usageDoor = null

        // Example: remaining 0 or less with a known entry locks the screen, while remaining 3
        // shows the meter and both buttons.
        if (scan != null && remaining <= 0) {
            // ── Locked: hide capture controls, show the door card ──
            usageMeter.visibility = View.GONE
            binding.btnCamera.visibility = View.GONE
            binding.btnGallery.visibility = View.GONE

            val door = UsageDoorCard.build(this, scan, { finish() })
            // The meter is only GONE and is still a child, so index + 1 places the card exactly
            // where the meter stood.
            val insertAt = binding.pickGroup.indexOfChild(usageMeter) + 1
            binding.pickGroup.addView(
                door, insertAt,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply { bottomMargin = (14 * resources.displayMetrics.density).toInt() },
            )
            usageDoor = door
        } else {
            // ── Unlocked: show normal meter + capture controls ──
            usageMeter.bind(scan)
            binding.btnCamera.visibility = View.VISIBLE
            binding.btnGallery.visibility = View.VISIBLE
        }
    }

    /* ── Pick-phase setup ───────────────────────────────────────────────────── */

    private fun setupPickPhaseButtons() {
        binding.btnCamera.setOnClickListener {
            // The camera opens directly only when permission is already held. Otherwise the
            // permission launcher asks first and opens it on grant.
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED) {
                launchCamera()
            } else {
                cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            }
        }

        binding.btnGallery.setOnClickListener {
            // The MIME filter limits the picker to images.
            galleryLauncher.launch("image/*")
        }

        binding.btnAddToList.setOnClickListener { addSelectedItemsToList() }

        // Clears the results and notifies the adapter before returning to PICK, so an old list
        // never shows on the next scan.
        binding.btnRescan.setOnClickListener {
            // Reset to pick phase
            recognisedItems.clear()
            reviewAdapter.notifyDataSetChanged()
            setPhase(Phase.PICK)
        }
    }

    /* ── Review-phase setup ─────────────────────────────────────────────────── */

    private fun setupReviewRecyclerView() {
        // Positions come from the adapter and index straight into recognisedItems. A removal
        // shifts later items, so it uses notifyItemRemoved and then recounts the summary.
        reviewAdapter = RecognisedItemsAdapter(
            items    = recognisedItems,
            onEditItem   = { pos -> showEditItemDialog(pos) },
            onRemoveItem = { pos ->
                recognisedItems.removeAt(pos)
                reviewAdapter.notifyItemRemoved(pos)
                updateReviewSummary()
            },
            onSelectionChanged = { updateReviewSummary() }
        )
        binding.rvRecognisedItems.apply {
            adapter       = reviewAdapter
            layoutManager = LinearLayoutManager(this@ScanListActivity)
        }
    }

    /* ── Camera / Gallery ───────────────────────────────────────────────────── */

    private fun launchCamera() {
        // The file is created first so the camera has a target to write to.
        val file = createImageFile()
        val uri  = FileProvider.getUriForFile(
            this, "${packageName}.fileprovider", file)
        // Must be stored before launching, because the camera callback reads the Uri from this
        // field.
        currentPhotoUri = uri
        cameraLauncher.launch(uri)
    }

    private fun createImageFile(): File {
        // The timestamp is only part of the name. createTempFile adds a unique suffix, so two
        // captures in the same second still get separate files.
        val ts = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        return File.createTempFile("SHOPPING_${ts}_", ".jpg",
            getExternalFilesDir(Environment.DIRECTORY_PICTURES))
    }

    /* ── Scan ───────────────────────────────────────────────────────────────── */

    private fun showImageAndScan(uri: Uri) {
        // Stored for gallery picks too, so the snackbar's Retry can rescan the same image.
        currentPhotoUri = uri
        binding.ivPreview.setImageURI(uri)
        binding.ivPreview.visibility = View.VISIBLE
        setPhase(Phase.SCANNING)

        // Tied to the activity's lifecycle, so the scan is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            try {
                val items = HandwritingOcrService.recogniseList(this@ScanListActivity, uri)
                // Refresh the usage meter after the scan (a forced fetch: the cached copy predates it)
                UsageLimits.forceReload(this@ScanListActivity, this@ScanListActivity) { applyUsage(it) }
                recognisedItems.clear()
                recognisedItems.addAll(items)

                // An empty result returns to PICK with a tips dialog and never enters REVIEW.
                if (items.isEmpty()) {
                    showNoItemsFound()
                } else {
                    reviewAdapter.notifyDataSetChanged()
                    updateReviewSummary()
                    setPhase(Phase.REVIEW)
                }
            } catch (e: AiFailure) {
                Log.e("ScanList", "list scan failed [${e.kind}]: ${e.detail}")
                showScanError(e.userMessage("this list"))
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation is not swallowed by the general
                // Exception catch below. This catch must stay before that one.
                throw e
            } catch (e: Exception) {
                Log.e("ScanList", "list scan failed (unclassified)", e)
                // Unclassified errors are wrapped as the NETWORK kind, with an empty detail when
                // the exception has no message, so the user always gets a message.
                showScanError(AiFailure(
                    AiFailureKind.NETWORK, e.message ?: ""
                ).userMessage("this list"))
            }
        }
    }

    private fun showNoItemsFound() {
        setPhase(Phase.PICK)
        MaterialAlertDialogBuilder(this)
            .setTitle("Nothing Recognised")
            .setMessage(
                "The AI couldn't find any shopping items in this image.\n\n" +
                "Tips:\n" +
                "• Make sure the list fills most of the frame\n" +
                "• Use good lighting\n" +
                "• Hold the camera steady"
            )
            .setPositiveButton("Try Again", null)
            .show()
    }

    private fun showScanError(message: String) {
        setPhase(Phase.PICK)
        // When this returns true the limit case has been handled, by updating the usage state and
        // showing the dialog, so no snackbar is shown.
        if (UsageDoorCard.handleServerLimit(
                this, "scan_list", message, { applyUsage(it) },
                { msg ->
                    MaterialAlertDialogBuilder(this)
                        .setTitle("Weekly limit reached")
                        .setMessage(msg)
                        .setPositiveButton("OK", null)
                        .show()
                },
            )
        ) return
        // Retry reruns the whole scan on the last stored Uri.
        Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG)
            .setAction("Retry") { currentPhotoUri?.let { showImageAndScan(it) } }
            .show()
    }

    /* ── Review helpers ─────────────────────────────────────────────────────── */

    private fun updateReviewSummary() {
        // Example: five items with three selected shows "3 of 5 items selected" and an enabled
        // "Add 3 Items to List". With none selected, the button is disabled.
        val selected = recognisedItems.count { it.isSelected }
        val total    = recognisedItems.size
        binding.tvReviewSummary.text = "$selected of $total items selected"
        binding.btnAddToList.isEnabled = selected > 0
        binding.btnAddToList.text = if (selected > 0)
            "Add $selected Items to List"
        else
            "Select Items to Add"
    }

    private fun showEditItemDialog(position: Int) {
        // The dialog captures this item, so Save copies the version current when the dialog
        // opened.
        val item       = recognisedItems[position]
        val dialogView = layoutInflater.inflate(R.layout.dialog_edit_recognised_item, null)
        val nameEt     = dialogView.findViewById<TextInputEditText>(R.id.etRecognisedName)
        val qtyEt      = dialogView.findViewById<TextInputEditText>(R.id.etRecognisedQty)

        nameEt.setText(item.name)
        qtyEt.setText(item.quantity)

        MaterialAlertDialogBuilder(this)
            .setTitle("Edit Item")
            .setView(dialogView)
            .setPositiveButton("Save") { _, _ ->
                val name = nameEt.text.toString().trim()
                // A blank quantity is saved as "1".
                val qty  = qtyEt.text.toString().trim().ifEmpty { "1" }
                // A blank name discards the edit, leaving the item unchanged.
                if (name.isNotEmpty()) {
                    // copy keeps every other field, including the selection flag, so the summary
                    // does not need recounting.
                    recognisedItems[position] = item.copy(name = name, quantity = qty)
                    reviewAdapter.notifyItemChanged(position)
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /* ── Final: add selected items to active list ───────────────────────────── */

    private fun addSelectedItemsToList() {
        val listId = viewModel.activeListId.value
        // Both a missing id and an id of zero or less count as no list, and nothing is inserted.
        if (listId == null || listId <= 0L) {
            Snackbar.make(binding.root, "No active list — please create a list first",
                Snackbar.LENGTH_LONG).show()
            return
        }

        val selected = recognisedItems.filter { it.isSelected }
        if (selected.isEmpty()) {
            Snackbar.make(binding.root, "Select at least one item", Snackbar.LENGTH_SHORT).show()
            return
        }

        // One insert per selected item, each filed under "General" with the edited name and
        // quantity.
        selected.forEach { item ->
            viewModel.insertItem(
                ShoppingItem(
                    listId   = listId,
                    name     = item.name,
                    quantity = item.quantity,
                    category = "General"
                )
            )
        }

        // Falls back to "your list" when the active list has not loaded.
        val activeListName = viewModel.activeList.value?.name ?: "your list"
        Snackbar.make(binding.root,
            "Added ${selected.size} items to \"$activeListName\" ✓",
            Snackbar.LENGTH_LONG).show()

        // Run a spell check on each added item and rename the stored item if corrected. The screen
        // closes once the overlay has shown and every check is done.
        var pending = selected.size + 1
        // Example: with three items, pending starts at 4. Three onDone calls and the delayed post
        // bring it to 0, and only then does finish run.
        val done = { if (--pending == 0) finish() }
        // The fix renames the newest stored item in this list with the same name, found with
        // findLast, since several may share it.
        selected.forEach { item ->
            SpellChecker.check(item.name, binding.root, onDone = done) { fixed ->
                viewModel.displayItems.value
                    ?.findLast { it.name == item.name && it.listId == listId }
                    ?.let { viewModel.updateItem(it.copy(name = fixed)) }
            }
        }

        // Show done overlay for 1.8 s then close
        setPhase(Phase.DONE)
        // The overlay shows for 1800 ms, then the activity closes unless a fix is still offered.
        binding.root.postDelayed(done, 1800L)
    }

    /* ── Phase helpers ──────────────────────────────────────────────────────── */

    private fun setPhase(p: Phase) {
        phase = p

        // The review group stays visible in DONE, so the overlay covers the list rather than an
        // empty screen.
        binding.pickGroup.visibility     =
            if (p == Phase.PICK)      View.VISIBLE else View.GONE
        binding.scanningGroup.visibility =
            if (p == Phase.SCANNING)  View.VISIBLE else View.GONE
        binding.reviewGroup.visibility   =
            if (p == Phase.REVIEW || p == Phase.DONE) View.VISIBLE else View.GONE
        binding.doneOverlay.visibility   =
            if (p == Phase.DONE)      View.VISIBLE else View.GONE

        // Hide the preview when picking; refresh the add button when reviewing
        when (p) {
            // PICK hides the preview that showImageAndScan made visible.
            Phase.PICK -> binding.ivPreview.visibility = View.GONE
            // Re-entering REVIEW recomputes the button from the current selection, matching the
            // enabled state set by updateReviewSummary.
            Phase.REVIEW -> binding.btnAddToList.isEnabled =
                recognisedItems.any { it.isSelected }
            else -> { /* keep current */ }
        }
    }
}
