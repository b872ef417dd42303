package com.draletro

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.draletro.databinding.ActivityCreateListBinding
import com.draletro.viewmodel.ShoppingViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CreateListActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCreateListBinding
    private val viewModel: ShoppingViewModel by viewModels()

    private var selectedDate: Calendar = Calendar.getInstance()
    /**
     * Day and month names follow the device locale.
     */
    private val dateFormat = SimpleDateFormat("EEE d MMM yyyy", Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.title = ""
        // Set cream arrow icon, handle back ourselves
        binding.toolbar.post {
            binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
            binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        }

        setupDatePicker()
        setupItemCounter()
        setupCreateButton()
        setupHintBehaviour()

        // Focus list name first
        binding.etListName.requestFocus()
        showKeyboard(binding.etListName)
    }

    // ── Date picker ───────────────────────────────────────────────────────────

    private fun setupDatePicker() {
        updateDateLabel()

        binding.tvListDate.setOnClickListener { showDatePicker() }
        binding.layoutDate.setOnClickListener { showDatePicker() }
    }

    private fun showDatePicker() {
        // DatePickerDialog months are 0-based like Calendar.MONTH, so values pass straight through
        // in both directions.
        val dialog = DatePickerDialog(
            this,
            R.style.PantryDatePicker,
            { _, year, month, day ->
                selectedDate.set(year, month, day)
                updateDateLabel()
            },
            selectedDate.get(Calendar.YEAR),
            selectedDate.get(Calendar.MONTH),
            selectedDate.get(Calendar.DAY_OF_MONTH)
        )
        dialog.show()
    }

    private fun updateDateLabel() {
        binding.tvListDate.text = dateFormat.format(selectedDate.time)
    }

    // ── Item counter ──────────────────────────────────────────────────────────

    private fun setupItemCounter() {
        binding.etItems.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Uses the same parser as createList, so the count shown matches the number of
                // items that will be saved.
                val items = parseItems(s?.toString() ?: "")
                val count = items.size
                binding.tvItemCount.text = when (count) {
                    0 -> "Type your items below"
                    1 -> "1 item"
                    else -> "$count items"
                }
                // Enable button if there's at least one item OR a list name
                val hasName = !binding.etListName.text.isNullOrBlank()
                binding.btnCreate.isEnabled = count > 0 || hasName
            }
        })
        binding.etListName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.btnCreate.isEnabled = !s.isNullOrBlank() ||
                    parseItems(binding.etItems.text?.toString() ?: "").isNotEmpty()
            }
        })
    }

    // ── Hint behaviour ────────────────────────────────────────────────────────

    private fun setupHintBehaviour() {
        binding.etItems.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every change, so the placeholder comes back as soon as the field is
                // emptied.
                binding.tvItemsPlaceholder.visibility =
                    if (s.isNullOrEmpty()) View.VISIBLE else View.GONE
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    // ── Create button ─────────────────────────────────────────────────────────

    private fun setupCreateButton() {
        binding.btnCreate.setOnClickListener { createList() }
    }

    private fun createList() {
        val typedName   = binding.etListName.text?.toString()?.trim()
        val rawItems    = binding.etItems.text?.toString() ?: ""
        val parsedItems = parseItems(rawItems)

        // Derive a meaningful name when the user hasn't typed one explicitly.
        // Prefer: explicit name → first item name → fallback
        val listName = typedName?.takeIf { it.isNotBlank() }
            ?: if (parsedItems.isNotEmpty()) parsedItems.first().name else "Shopping List"

        // This runs on every click, whatever the button's enabled state, so a list with neither a
        // name nor items is never created.
        if (parsedItems.isEmpty() && typedName.isNullOrBlank()) {
            Snackbar.make(binding.root, "Give your list a name or add some items", Snackbar.LENGTH_SHORT).show()
            return
        }

        // Convert to Pair<name, quantity> and create the list with items in one op
        val items = parsedItems.map { it.name to it.quantity }
        val itemSuffix = if (parsedItems.size == 1) "item" else "items"
        val successMsg = if (parsedItems.isEmpty()) {
            "\"$listName\" created"
        } else {
            "\"$listName\" created with ${parsedItems.size} $itemSuffix"
        }

        // The picker only sets year, month and day, so selectedDate keeps the time of day it was
        // created with and the stored millis are not midnight. The success text is built before
        // this call because the callback also finishes the activity.
        viewModel.createNewListWithItems(listName, selectedDate.timeInMillis, items) {
            Toast.makeText(applicationContext, successMsg, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    // ── Parsing ───────────────────────────────────────────────────────────────

    data class ParsedItem(val name: String, val quantity: String)

    /** Also read by the list screen's bulk add. */
    companion object {
        /**
         * Splits raw text by comma or newline, strips leading bullets/dashes,
         * then extracts a quantity prefix or suffix if present.
         *
         * Supported formats:
         *   "Milk"          → name=Milk,            qty=1
         *   "2x Chicken"    → name=Chicken,         qty=2x
         *   "Chicken x2"    → name=Chicken,         qty=2
         *   "3 bananas"     → name=Bananas,         qty=3
         *   "Bananas 3"     → name=Bananas,         qty=3
         *   "• Tomatoes"    → name=Tomatoes,        qty=1
         *   "Eggs (12)"     → name=Eggs,            qty=12
         */
        internal fun parseItems(raw: String): List<ParsedItem> {
            if (raw.isBlank()) return emptyList()
            /**
             * Commas and newlines both separate items. Empty pieces are dropped, so "Milk,,Eggs,"
             * gives two items.
             */
            return raw.split(Regex("[\\n,]"))
                .map { it.trim() }
                .map { stripBullet(it) }
                .filter { it.isNotBlank() }
                .map { extractQuantity(it) }
        }

        private fun stripBullet(s: String): String {
            return s.trimStart()
                .removePrefix("•")
                .removePrefix("-")
                .removePrefix("*")
                .replace(Regex("^\\d+[.)](?!\\d)\\s*"), "") // strip "1. " or "1) " numbering
                .trim()
        }

        /**
         * Quantity stays a String so units survive, such as "2x" or "500g". A token that matches no
         * pattern gets quantity "1".
         */
        private fun extractQuantity(token: String): ParsedItem {
            // Pattern: "2x Chicken" or "3 bananas" — quantity prefix
            val qtyPrefixX = Regex("""^(\d+(?:\.\d+)?[\w]*)\s+(.+)$""")

            // Pattern: "Chicken x2" or "Chicken x 3" — quantity suffix with 'x'
            val qtySuffixX = Regex("""^(.+?)\s+[xX]\s*(\d+[\w]*)$""")

            // Pattern: "Eggs x12"  (no space between x and number)
            val qtySuffixXNoSpace = Regex("""^(.+?)\s+[xX](\d+[\w]*)$""")

            // Pattern: "Bananas 3" — name followed by a bare number at the end
            val qtySuffixBare = Regex("""^(.+?)\s+(\d+[\w]*)$""")

            // Pattern: "Eggs (12)" — name followed by quantity in parens
            val qtyParens = Regex("""^(.+?)\s+\((\d+[\w]*)\)$""")

            // The first matching pattern wins, so any token starting with a digit-word is read in
            // prefix form before any suffix form is tried. "Eggs (12)" fails the earlier patterns
            // because it ends in ")", so it reaches the parens form.
            for (pattern in listOf(qtyPrefixX, qtySuffixX, qtySuffixXNoSpace, qtySuffixBare, qtyParens)) {
                val m = pattern.find(token) ?: continue
                val (a, b) = m.destructured
                // The first group is the quantity when it starts with a digit,
                // or ends with a letter and contains a digit
                val isPrefix = a.first().isDigit() || (a.last().isLetter() && a.any { it.isDigit() })
                return if (isPrefix) {
                    ParsedItem(capitalise(b.trim()), a.trim())
                } else {
                    ParsedItem(capitalise(a.trim()), b.trim())
                }
            }

            // No quantity found — default to 1
            return ParsedItem(capitalise(token), "1")
        }

        /**
         * Only the first character of each space-separated word changes, so "ice CREAM" becomes "Ice
         * CREAM".
         */
        private fun capitalise(s: String) = s.split(" ").joinToString(" ") {
            it.replaceFirstChar { c -> if (c.isLowerCase()) c.titlecase() else c.toString() }
        }
    }

    // ── Keyboard ──────────────────────────────────────────────────────────────

    private fun showKeyboard(view: View) {
        // Delayed so the window has focus before the input method is asked. SHOW_IMPLICIT is a
        // request the keyboard may ignore.
        view.postDelayed({
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }, 150)
    }
}
