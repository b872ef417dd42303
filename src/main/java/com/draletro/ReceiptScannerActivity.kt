package com.draletro

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.draletro.databinding.ActivityReceiptScannerBinding
import com.draletro.service.AiFailure
import com.draletro.service.AiFailureKind
import com.draletro.service.CorrectionsService
import com.draletro.service.ReceiptOcrService
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class ReceiptScannerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityReceiptScannerBinding
    private lateinit var adapter: ReceiptItemsAdapter
    /**
     * The adapter holds this same list. Every change here must be followed by the matching notify
     * call.
     */
    private val items = mutableListOf<ReceiptOcrService.ReceiptItem>()
    private var currentPhotoUri: Uri? = null

    // Usage meter header for this feature (weekly receipt cap), shown on the
    // pick phase so you can see where you stand before you scan.
    private lateinit var usageMeter: UsageMeterView
    private var usageDoor: View? = null

    private enum class Phase { PICK, SCANNING, REVIEW, DONE }

    // List name passed in when scanning from an existing list
    private var linkedListName: String = ""

    // OCR-extracted base-64 JPEG of the bill (stored alongside spend record)
    private var scannedImageB64: String = ""

    // The bill's date as the scanner read it (yyyy-MM-dd), or "" if undated.
    // Pre-fills the review-screen picker; the user can correct it.
    private var scannedPurchaseDate: String = ""

    // Past fixes for the current user — auto-applied to items as they're read.
    private val corrections = mutableListOf<CorrectionsService.Correction>()

    private val serverBase = "https://api.shoppinglist.example"

    /**
     * Launchers are registered during construction, because AndroidX requires registration before
     * the activity is started.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        if (success) currentPhotoUri?.let { showImageAndScan(it) }
    }

    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null) showImageAndScan(uri)
    }

    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) launchCamera()
        else Snackbar.make(binding.root, "Camera permission required", Snackbar.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReceiptScannerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // List name passed in when opened from a list
        linkedListName = intent.getStringExtra("list_name")?.trim() ?: ""

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = ""
        binding.toolbar.post {
            binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
            binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        }

        val email = getSharedPreferences("user_prefs", MODE_PRIVATE)
            .getString("email", "") ?: ""

        adapter = ReceiptItemsAdapter(
            items,
            email,
            { chainForStore(binding.etStore.text.toString().trim()) },
            lifecycleScope,
            { pos -> showEditDialog(pos) },
            { pos ->
                items.removeAt(pos)
                adapter.notifyItemRemoved(pos)
                recomputeTotalHint()
                updateReconcileBanner()
            },
            { pos -> promptWriteYourOwn(pos) },
            { updateReconcileBanner() }
        )
        // Re-check the receipt maths whenever the user edits the total field.
        binding.etTotal.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, i: Int, c: Int, a: Int) {}
            override fun onTextChanged(s: CharSequence?, i: Int, b: Int, c: Int) {}
            // This also fires on programmatic setText, so totals filled in from a scan re-check
            // the banner too.
            override fun afterTextChanged(s: Editable?) = updateReconcileBanner()
        })
        binding.rvReceiptItems.adapter = adapter
        binding.rvReceiptItems.layoutManager = LinearLayoutManager(this)

        binding.btnCamera.setOnClickListener {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
                launchCamera()
            } else {
                cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            }
        }

        binding.btnGallery.setOnClickListener { galleryLauncher.launch("image/*") }
        binding.btnAddItem.setOnClickListener { addBlankItem() }
        binding.etDate.setOnClickListener { showDatePicker() }
        binding.btnSubmit.setOnClickListener { submit() }
        binding.btnRescan.setOnClickListener {
            items.clear()
            binding.etTotal.setText("")
            adapter.notifyDataSetChanged()
            setPhase(Phase.PICK)
        }

        setPhase(Phase.PICK)

        // Add the shared usage meter at the top of the pick phase.
        usageMeter = UsageMeterView(this)
        // Inserted at the camera button's index so the meter sits above the capture buttons.
        binding.pickGroup.addView(
            usageMeter,
            binding.pickGroup.indexOfChild(binding.btnCamera),
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = (14 * resources.displayMetrics.density).toInt() }
        )

        // Show linked-list badge when opened from within a list
        if (linkedListName.isNotBlank()) {
            binding.tvLinkedList.text = "Linked to: $linkedListName"
            binding.tvLinkedList.visibility = View.VISIBLE
        }

        loadCorrections()
    }

    // Refresh the weekly cap on every return.
    override fun onResume() {
        super.onResume()
        UsageLimits.load(this, this) { applyUsage(it) }
    }

    private fun applyUsage(status: UsageStatus?) {
        val feature = status?.capped("receipts")
        // No "receipts" entry means no cap, so the buttons stay. A capped entry with a null
        // remaining count becomes -1 and counts as exhausted.
        val exhausted = feature != null && (feature.remaining ?: -1) <= 0
        // onResume runs this on every return, so any earlier door card is removed first to keep
        // cards from stacking.
        usageDoor?.let { binding.pickGroup.removeView(it) }
        usageDoor = null
        if (exhausted) {
            usageMeter.visibility = View.GONE
            // Nothing to scan with — keep the capture buttons out of the way.
            binding.btnCamera.visibility = View.GONE
            binding.btnGallery.visibility = View.GONE
            // feature cannot be null here, because exhausted is only true when it is non-null.
            val door = UsageDoorCard.build(this, feature!!, { finish() })
            // Placed straight after the hidden meter, which puts it where the meter was.
            binding.pickGroup.addView(
                door,
                binding.pickGroup.indexOfChild(usageMeter) + 1,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { bottomMargin = (14 * resources.displayMetrics.density).toInt() }
            )
            usageDoor = door
        } else {
            usageMeter.bind(feature)
            binding.btnCamera.visibility = View.VISIBLE
            binding.btnGallery.visibility = View.VISIBLE
        }
    }

    /** Pull this user's past label fixes once, so scans can be auto-corrected. */
    private fun loadCorrections() {
        val email = getSharedPreferences("user_prefs", MODE_PRIVATE)
            .getString("email", "") ?: ""
        // Without a stored email, no corrections are loaded and scans are not auto-fixed.
        if (email.isBlank()) return
        lifecycleScope.launch {
            // This fetch is asynchronous. A scan that finishes before it completes gets no
            // corrections applied.
            corrections.clear()
            corrections.addAll(CorrectionsService.fetchCorrections(email))
        }
    }

    // ── Camera launch ─────────────────────────────────────────────────────

    private fun launchCamera() {
        val photoFile = createImageFile()
        // The authority must match the FileProvider declared for this package.
        val uri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", photoFile)
        // TakePicture only reports success, so the target URI is kept here for the result
        // callback.
        currentPhotoUri = uri
        cameraLauncher.launch(uri)
    }

    private fun createImageFile(): File {
        val ts = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile adds a unique suffix, so two photos taken in the same second don't
        // collide.
        return File.createTempFile("RECEIPT_${ts}_", ".jpg", dir)
    }

    // ── OCR + scan ────────────────────────────────────────────────────────

    private fun showImageAndScan(uri: Uri) {
        currentPhotoUri = uri
        binding.ivPreview.setImageURI(uri)
        binding.ivPreview.visibility = View.VISIBLE
        setPhase(Phase.SCANNING)

        lifecycleScope.launch {
            try {
                val result = ReceiptOcrService.scanReceipt(this@ReceiptScannerActivity, uri)
                scannedImageB64 = result.imageBase64
                setReviewDate(result.purchaseDate)
                items.clear()
                items.addAll(result.items)
                // Apply the user's own past label fixes on the first scan.
                val fixed = CorrectionsService.applyCorrections(items, result.store, corrections)
                adapter.notifyDataSetChanged()
                binding.etStore.setText(result.store)
                // A positive total read from the bill wins. Otherwise the item sum fills the
                // field, but only if it is blank.
                if (result.total > 0) binding.etTotal.setText(formatMoney(result.total))
                else recomputeTotalHint()
                // A bill with no items but a readable total still goes to review.
                if (items.isEmpty() && result.total <= 0) {
                    showNothingFound()
                } else {
                    setPhase(Phase.REVIEW)
                    if (fixed > 0) Snackbar.make(binding.root,
                        "Auto-corrected $fixed item${if (fixed == 1) "" else "s"} from your saved fixes",
                        Snackbar.LENGTH_SHORT).show()
                    updateReconcileBanner()
                }
            } catch (e: AiFailure) {
                // Classified failure — log what actually happened; the user is
                // told something actionable.
                android.util.Log.e("ReceiptScanner", "OCR failed [${e.kind}]: ${e.detail}")
                showScanError(e.userMessage("this receipt"))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                android.util.Log.e("ReceiptScanner", "OCR failed (unclassified)", e)
                // Unclassified errors are reported to the user under the NETWORK kind.
                showScanError(AiFailure(AiFailureKind.NETWORK, e.message ?: "")
                    .userMessage("this receipt"))
            }
        }
    }

    private fun showNothingFound() {
        setPhase(Phase.PICK)
        MaterialAlertDialogBuilder(this)
            .setTitle("Nothing recognised")
            .setMessage(
                "The AI couldn't read this receipt.\n\nTips:\n" +
                "• Fill the frame with the receipt\n" +
                "• Use good lighting\n" +
                "• Keep it flat and steady"
            )
            .setPositiveButton("Try again", null)
            .show()
    }

    private fun showScanError(message: String) {
        setPhase(Phase.PICK)
        // Retry rescans currentPhotoUri, which holds the last image sent to the scanner, from
        // either the camera or the gallery.
        Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG)
            .setAction("Retry") { currentPhotoUri?.let { showImageAndScan(it) } }
            .show()
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private fun recomputeTotalHint() {
        // Only auto-fill the total if the user hasn't entered one themselves.
        if (binding.etTotal.text.isNullOrBlank()) {
            // For example, items of 1.20, 0.85 and 3.00 fill in 5.05.
            val sum = items.sumOf { it.total }
            if (sum > 0) binding.etTotal.setText(formatMoney(sum))
        }
    }

    // The receipt reconciliation check: does the sum of the printed items
    // agree with the real total? If not, something was misread — flag it,
    // don't silently trust either number.
    private fun updateReconcileBanner() {
        // Text that isn't a plain decimal, such as "12,50", reads as 0.0, which hides the banner.
        val real = binding.etTotal.text.toString().trim().toDoubleOrNull() ?: 0.0
        val itemSum = items.sumOf { it.total }
        // A gap of 0.05 or less is treated as rounding. Items summing to 12.48 against a 12.50
        // total hides the banner, while 12.40 against 12.50 shows it. A zero or unparsable value
        // on either side also hides it.
        if (real <= 0.0 || itemSum <= 0.0 || kotlin.math.abs(itemSum - real) <= 0.05) {
            binding.tvReconcileBanner.visibility = View.GONE
        } else {
            binding.tvReconcileBanner.text =
                "Items add up to £${formatMoney(itemSum)} but the total is " +
                "£${formatMoney(real)} — check a price above."
            binding.tvReconcileBanner.visibility = View.VISIBLE
        }
    }

    private fun addBlankItem() {
        items.add(ReceiptOcrService.ReceiptItem(name = "New item", unitPrice = 0.0, total = 0.0))
        // The new row is always last, so its index is items.size - 1.
        adapter.notifyItemInserted(items.size - 1)
        // Open edit dialog immediately so the new row gets a real value
        showEditDialog(items.size - 1)
    }

    // Write-your-own: the user types their own name for the item, which is
    // kept as a custom label.
    private fun promptWriteYourOwn(position: Int) {
        // The position may be stale by the time a row callback arrives, so out-of-range positions
        // are ignored.
        if (position !in items.indices) return
        val item = items[position]
        val input = EditText(this).apply {
            setText(item.name)
            setSelection(text.length)
            setPadding(48, 24, 48, 24)
        }
        MaterialAlertDialogBuilder(this)
            .setTitle("Name this item")
            .setView(input)
            .setPositiveButton("Save") { _, _ ->
                val typed = input.text.toString().trim()
                if (typed.isNotBlank()) {
                    // rawLabel is left alone, so the server still receives the OCR label alongside
                    // this custom name.
                    item.name = typed
                    item.isCustomLabel = true
                    adapter.notifyItemChanged(position)
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    // ── Edit dialog ───────────────────────────────────────────────────────

    private fun showEditDialog(position: Int) {
        if (position !in items.indices) return
        val item = items[position]
        val view = layoutInflater.inflate(R.layout.dialog_edit_receipt_item, null)

        val etName  = view.findViewById<TextInputEditText>(R.id.etEditName)
        val etUnit  = view.findViewById<TextInputEditText>(R.id.etEditUnit)
        val etTotal = view.findViewById<TextInputEditText>(R.id.etEditTotal)

        etName.setText(item.name)
        // Zero prices are shown as blank fields
        etUnit.setText(if (item.unitPrice > 0) formatMoney(item.unitPrice) else "")
        etTotal.setText(if (item.total > 0) formatMoney(item.total) else "")

        MaterialAlertDialogBuilder(this)
            .setTitle("Edit item")
            .setView(view)
            .setPositiveButton("Save") { _, _ ->
                val newName = etName.text.toString().trim()
                if (newName.isNotEmpty()) {
                    val nameChanged = newName != item.name
                    // The correction is keyed on the OCR label, not on whatever name the item had
                    // before this edit.
                    val oldLabel = item.rawLabel
                    item.name = newName
                    item.unitPrice = etUnit.text.toString().toDoubleOrNull() ?: 0.0
                    // A blank or unparsable total falls back to the unit price. For example, unit
                    // 1.20 with total blank saves 1.20.
                    item.total = etTotal.text.toString().toDoubleOrNull()
                        ?: item.unitPrice
                    // A rename also becomes the canonical name — built only from
                    // text the user actually typed here.
                    if (nameChanged || item.canonicalName.isBlank()) {
                        item.canonicalName = canonicalFrom(newName)
                    }
                    adapter.notifyItemChanged(position)
                    recomputeTotalHint()
                    // A real rename is a correction worth remembering.
                    if (nameChanged) rememberCorrection(oldLabel, newName)
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /** Save a label→name fix to the server and apply it to this session's scans. */
    private fun rememberCorrection(rawLabel: String, newName: String) {
        // Nothing is learned for hand-added items, which have no raw label, or when the new name
        // is just the label with different case.
        if (rawLabel.isBlank() || newName.equals(rawLabel, ignoreCase = true)) return
        val email = getSharedPreferences("user_prefs", MODE_PRIVATE)
            .getString("email", "") ?: ""
        if (email.isBlank()) return
        // The store text at the moment of the rename is what the correction is tied to.
        val storeNow = binding.etStore.text.toString().trim()
        val storeNorm = CorrectionsService.norm(storeNow)
        val labelNorm = CorrectionsService.norm(rawLabel)
        // Teach it to the rest of this session's scans right away.
        corrections.removeAll { it.labelNorm == labelNorm && it.storeNorm == storeNorm }
        corrections.add(CorrectionsService.Correction(storeNorm, labelNorm, newName))
        // Persist it.
        lifecycleScope.launch {
            val saved = CorrectionsService.saveCorrection(email, storeNow, rawLabel, newName)
            // A failed save is silent. The in-session correction stays either way.
            if (saved) Snackbar.make(binding.root,
                "Saved — Pantry will remember this",
                Snackbar.LENGTH_SHORT).show()
        }
    }

    // Apply the bill date read off the receipt. A date in the future can't be
    // a real purchase date, so it's treated as a misread and ignored.
    private fun setReviewDate(iso: String) {
        // After this runs, scannedPurchaseDate always holds a concrete date: the one read from the
        // bill, or today when nothing usable or a future date was read.
        val cal = Calendar.getInstance()
        // The regex rejects other shapes before parsing. The parser is still lenient, so a month
        // of 13 rolls into the following year instead of failing.
        val read = if (iso.matches(Regex("\\d{4}-\\d{2}-\\d{2}")))
            runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(iso) }.getOrNull()
        else null
        // A receipt can't carry a date in the future — if the read date IS in
        // the future the OCR misread it, so treat it as undated.
        if (read != null && !read.after(cal.time)) cal.time = read
        // else: ignore the read (never forward-dated); the picker shows today.
        scannedPurchaseDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.time)
        binding.etDate.setText(SimpleDateFormat("d MMM yyyy", Locale.UK).format(cal.time))
    }

    // Open a date picker seeded at whatever date the OCR read (or today).
    private fun showDatePicker() {
        val cal = Calendar.getInstance()
        // A failed parse leaves the picker on today.
        if (scannedPurchaseDate.matches(Regex("\\d{4}-\\d{2}-\\d{2}"))) {
            runCatching { cal.time = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(scannedPurchaseDate) }
        }
        val dpd = android.app.DatePickerDialog(
            this, R.style.PantryDatePicker,
            { _, y, m, d ->
                val picked = Calendar.getInstance().apply { set(y, m, d) }
                // The picker's month is zero-based, the same as Calendar's. Only the date part is
                // formatted, so the time of day kept by set() is irrelevant.
                scannedPurchaseDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(picked.time)
                binding.etDate.setText(SimpleDateFormat("d MMM yyyy", Locale.UK).format(picked.time))
            },
            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)
        )
        // Dates after the current moment can't be picked.
        dpd.datePicker.maxDate = System.currentTimeMillis()   // no future purchase dates
        dpd.show()
    }

    // ── Submit ────────────────────────────────────────────────────────────

    private fun submit() {
        val email = getSharedPreferences("user_prefs", MODE_PRIVATE)
            .getString("email", "") ?: ""
        if (email.isBlank()) {
            Snackbar.make(binding.root, "Please log in to save spend history",
                Snackbar.LENGTH_LONG).show()
            return
        }
        if (items.isEmpty()) {
            Snackbar.make(binding.root, "Add at least one item", Snackbar.LENGTH_SHORT).show()
            return
        }

        // A blank or non-numeric total field falls back to the sum of item totals.
        val total = binding.etTotal.text.toString().toDoubleOrNull()
            ?: items.sumOf { it.total }
        val store = binding.etStore.text.toString().trim()
        setPhase(Phase.DONE)

        lifecycleScope.launch {
            // lastSaveError is written on the IO thread and read below on the main thread, hence
            // the @Volatile on it.
            val ok = withContext(Dispatchers.IO) { saveToServer(email, store, total) }
            if (ok) {
                // Each successful capture counts toward the weekly cap.
                UsageLimits.bump(this@ReceiptScannerActivity, this@ReceiptScannerActivity)
                // The delay keeps the done overlay on screen for 1.5 s before closing.
                binding.root.postDelayed({ finish() }, 1500)
            } else {
                // Going back to review keeps the items, so the user can submit again.
                setPhase(Phase.REVIEW)
                // A server-side limit refusal shows the friendly limit dialog
                // instead. Any other failure falls through to the usual
                // "couldn't save".
                val handled = UsageDoorCard.handleServerLimit(
                    this@ReceiptScannerActivity, "receipts", lastSaveError,
                    { applyUsage(it) },
                    { msg: String ->
                        MaterialAlertDialogBuilder(this@ReceiptScannerActivity)
                            .setTitle("Weekly limit reached")
                            .setMessage(msg)
                            .setPositiveButton("OK", null)
                            .show()
                    })
                if (!handled) Snackbar.make(binding.root,
                    "Couldn't save — check your connection and try again",
                    Snackbar.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Plain substring match on the lowercased name, with the first matching branch winning. For
     * example, "Tesco Express" gives "tesco", and unknown stores give "".
     */
    private fun chainForStore(store: String): String {
        val s = store.lowercase()
        return when {
            "tesco"      in s -> "tesco"
            "sainsbury"  in s -> "sainsburys"
            "asda"       in s -> "asda"
            "morrison"   in s -> "morrisons"
            "waitrose"   in s -> "waitrose"
            "aldi"       in s -> "aldi"
            "lidl"       in s -> "lidl"
            "iceland"    in s -> "iceland"
            "co-op"      in s || "coop" in s || "co op" in s -> "coop"
            "b&m"        in s || "b & m" in s -> "bm"
            "farmfoods"  in s -> "farmfoods"
            "poundland"  in s -> "poundland"
            else -> ""
        }
    }

    // The HTTP status + body of the last rejected save, or null when the save
    // succeeded or never got an answer from the server.
    @Volatile private var lastSaveError: String? = null

    /**
     * Runs on Dispatchers.IO. Any exception, including one from building the JSON, returns false
     * with lastSaveError null, so the caller shows the generic "couldn't save" message rather than
     * the limit dialog.
     */
    private fun saveToServer(email: String, store: String, total: Double): Boolean =
        try {
            val payload = JSONObject().apply {
                put("email", email)
                // The store is omitted when blank, but chain is always sent, as "" when no store
                // name matches.
                if (store.isNotBlank()) put("store", store)
                put("chain", chainForStore(store))
                if (linkedListName.isNotBlank()) put("listName", linkedListName)
                put("total", total)
                put("currency", "GBP")
                // Stamp the receipt with the date of the purchase (from the
                // bill), not the moment the photo was uploaded. Only send a sane
                // yyyy-MM-dd; fall back to now if the OCR read nothing usable.
                // Noon UTC keeps it on the right local day in the UK.
                val purchaseIso = if (scannedPurchaseDate.matches(Regex("\\d{4}-\\d{2}-\\d{2}")))
                    "${scannedPurchaseDate}T12:00:00Z"
                else SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                        .apply { timeZone = TimeZone.getTimeZone("UTC") }
                        .format(Date())
                // An example value is yyyy-MM-ddT12:00:00Z. The "now" fallback is only used when
                // no scan has set a date.
                put("scannedAt", purchaseIso)
                if (scannedImageB64.isNotBlank()) put("image", scannedImageB64)
                put("items", JSONArray().also { arr ->
                    items.forEach { item ->
                        arr.put(JSONObject().apply {
                            // name is the raw OCR label; displayLabel is the
                            // user's own name for the item.
                            put("name", item.rawLabel.takeIf { it.isNotBlank() } ?: item.name)
                            // Items added by hand have no raw label, so "name" falls back to this
                            // same user-facing name.
                            put("displayLabel", item.name)
                            put("isCustom", item.isCustomLabel)
                            put("canonicalName", item.canonicalName)
                            put("unitPrice", item.unitPrice)
                            put("total", item.total)
                        })
                    }
                })
            }
            val conn = URL("$serverBase/spend/save").openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/json")
            conn.doOutput = true
            conn.connectTimeout = 15000
            conn.readTimeout = 20000
            // Headers must be set before the output stream is opened, because writing the body
            // starts the connection.
            Auth.apply(conn)
            try {
                // Kotlin's toByteArray defaults to UTF-8.
                conn.outputStream.use { it.write(payload.toString().toByteArray()) }
                // Only exactly 200 counts as saved. Any other status, including another 2xx, is a
                // failure.
                val code = conn.responseCode
                // Only a 200 clears this. Any other status keeps the status code and up to 600
                // characters of the error body, so the limit handler can read the server's actual
                // refusal.
                lastSaveError = if (code == 200) null else {
                    // Keep the server's actual refusal so the caller can act on it.
                    val body = try { conn.errorStream?.bufferedReader()?.use { it.readText() } }
                        catch (_: Exception) { null }
                    "spend/save HTTP $code: ${body?.take(600) ?: ""}"
                }
                code == 200
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) { Log.e("ReceiptScanner", "saveToServer: ${e.message}"); lastSaveError = null; false }

    // ── UI phase helper ───────────────────────────────────────────────────

    private fun setPhase(p: Phase) {
        binding.pickGroup.visibility     = if (p == Phase.PICK)     View.VISIBLE else View.GONE
        binding.scanningGroup.visibility = if (p == Phase.SCANNING) View.VISIBLE else View.GONE
        // DONE keeps the review list visible behind the overlay.
        binding.reviewGroup.visibility   = if (p == Phase.REVIEW || p == Phase.DONE) View.VISIBLE else View.GONE
        binding.doneOverlay.visibility   = if (p == Phase.DONE)     View.VISIBLE else View.GONE
        // The preview is hidden only on returning to PICK, so it stays visible through scanning
        // and review.
        if (p == Phase.PICK) binding.ivPreview.visibility = View.GONE
    }

    private fun formatMoney(v: Double) = String.format(Locale.UK, "%.2f", v)

    // Build a canonical name from the label the user just typed: strip sizes,
    // numbers and symbols, then title-case each word.
    private fun canonicalFrom(raw: String): String {
        // Sizes, bare numbers and symbols go first. For example, "semi-skimmed milk 2l" becomes
        // "Semi Skimmed Milk", and "6 pack eggs" becomes "Eggs".
        val clean = raw.lowercase()
            .replace(Regex("\\b\\d+(\\.\\d+)?\\s?(kg|g|ml|l|cl|pt|pk|pack|x|ct)\\b"), " ")
            .replace(Regex("\\b\\d+(\\.\\d+)?\\b"), " ")
            .replace(Regex("[^a-z ]"), " ")
            .replace(Regex("\\s+"), " ").trim()
        // Input with no letters left, such as "123", is returned trimmed and unchanged.
        return clean.split(" ").filter { it.isNotBlank() }
            .joinToString(" ") { it.replaceFirstChar { c -> c.uppercase() } }
            .ifBlank { raw.trim() }        // nothing alphabetic left? keep what they typed
    }
}
