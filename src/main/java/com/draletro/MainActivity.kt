/*
 * Wires ShoppingViewModel's live data to two item lists, the header, a category chip row and
 * progress counters. Every menu tap becomes a view-model call or opens another screen. activeItems
 * drive the counters and the chip set, while displayItems are split into the outstanding and
 * completed adapters. TeamTile supplies who ticked an item and that person's initials and colour.
 * It is shown again when the active list changes, on resume, and when SyncManager reports SYNCED.
 * observeData must follow setupTiles, because its observers call teamTile, which is lateinit and
 * only set there.
 */
package com.draletro

import com.draletro.nav.BottomNavHelper
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.chip.Chip
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.draletro.adapter.ShoppingAdapter
import com.draletro.databinding.ActivityMainBinding
import com.draletro.databinding.DialogAddItemBinding
import com.draletro.databinding.DialogBulkAddBinding
import com.draletro.databinding.DialogCreateListBinding
import com.draletro.databinding.DialogSaveRepeatBinding
import com.draletro.model.Category
import com.draletro.model.CategoryMode
import com.draletro.model.ShoppingItem
import com.draletro.sync.SyncManager
import com.draletro.sync.SyncPoller
import com.draletro.viewmodel.ShoppingViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The shopping-list screen for the active list: its items (outstanding and completed), category
 * filter and mode, the add menu, the list options and the tiles. Brought to front rather than
 * recreated, so it re-reads the active list on resume; a reminder notification opens it with
 * extra "open_list_id".
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * lazy defers building the helper until onCreate first uses it.
     */
    private val navHelper by lazy { BottomNavHelper(this, BottomNavHelper.Screen.SHOPPING) }
    private val viewModel: ShoppingViewModel by viewModels()

    private lateinit var outstandingAdapter: ShoppingAdapter
    private lateinit var completedAdapter: ShoppingAdapter
    /**
     * Toggled by tapping the completed header. It is a plain field, so recreation resets it to
     * expanded.
     */
    private var completedExpanded = true
    /**
     * Assigned in setupTiles. Any use before then throws, since it is lateinit.
     */
    private lateinit var teamTile: TeamTile
    // Reads the server's changes while the screen is open; each sync re-reads a live list's team items.
    private val syncPoller by lazy { SyncPoller(applicationContext) }

    /**
     * Weekday, day of month and short month in the device locale. It is used for both the list
     * date and the deadline badge.
     */
    private val dateFormat = SimpleDateFormat("EEE d MMM", Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.title = ""

        // The notification's list is chosen before observers are attached. LiveData delivers the
        // latest value to each observer once it starts observing.
        openListFrom(intent)
        setupItemLists()
        setupHeader()
        setupAddMenu()
        setupListOptions()
        setupCategories()
        setupTiles()
        observeData()
        navHelper.setup(binding.navInclude, navAccount = binding.navInclude.drawerUserSection)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // onNewIntent does not replace getIntent's value, so setIntent keeps later reads
        // consistent with the newest intent.
        setIntent(intent)
        openListFrom(intent)
    }

    override fun onResume() {
        super.onResume()
        viewModel.syncActiveListFromPrefs()
        // Shows the tile for the list current now. If the prefs re-read switches lists, the
        // activeList observer calls show again.
        viewModel.activeList.value?.let { teamTile.show(it) }
        // Started here and stopped in onPause, so polling runs only while the screen is in the
        // foreground.
        syncPoller.start()
    }

    override fun onPause() {
        super.onPause()
        syncPoller.stop()
    }

    /** The reminder notification names the list to open. */
    private fun openListFrom(intent: Intent?) {
        // A null intent, a missing extra and the default all give -1. Only a positive id switches
        // the list, so 0 or a negative value leaves it alone.
        val id = intent?.getLongExtra("open_list_id", -1L) ?: -1L
        if (id > 0) viewModel.setActiveList(id)
    }

    override fun onBackPressed() {
        // Back closes an open menu first.
        when {
            // Checked in order: the nav sheet, then the add menu, then the list options. One press
            // closes only the first one found open.
            navHelper.isOpen() ->
                navHelper.close(binding.navInclude.navFab, binding.navInclude.navBottomSheet, binding.navInclude.navScrim)
            binding.addMenuContainer.visibility == View.VISIBLE -> showAddMenu(false)
            binding.listOptionsContainer.visibility == View.VISIBLE -> showListOptions(false)
            else -> super.onBackPressed()
        }
    }

    // ── Items ─────────────────────────────────────────────────────────────────

    private fun setupItemLists() {
        // Both adapters get the same callbacks. The displayItems observer fills one with unticked
        // rows and the other with ticked rows.
        outstandingAdapter = newItemAdapter()
        completedAdapter = newItemAdapter()
        binding.rvOutstanding.adapter = outstandingAdapter
        binding.rvOutstanding.layoutManager = LinearLayoutManager(this)
        binding.rvCompleted.adapter = completedAdapter
        binding.rvCompleted.layoutManager = LinearLayoutManager(this)

        // Collapsing hides only the completed RecyclerView. The header, chevron and count stay
        // visible.
        binding.headerCompleted.setOnClickListener {
            completedExpanded = !completedExpanded
            binding.rvCompleted.visibility = if (completedExpanded) View.VISIBLE else View.GONE
            binding.tvCompletedChevron.text = if (completedExpanded) "▾" else "▸"
        }
    }

    private fun newItemAdapter() = ShoppingAdapter(
        onCheckedChange = { item, checked -> viewModel.setChecked(item.id, checked) },
        onEditClick = { item -> showItemDialog(item) },
        // A live list's item shows who ticked the team list's item of its name.
        checkedByEmailFor = { id -> teamTile.checkedBy(viewModel.activeItems.value?.find { it.id == id }?.name) },
        initialsFor = { email -> teamTile.initialsFor(email) },
        colorForEmail = { email -> teamTile.colorFor(email) },
        onDeleteClick = { item -> viewModel.deleteItem(item) }
    )

    private fun observeData() {
        // With no list, the empty state shows and the FAB is hidden, so the add menu cannot be
        // opened.
        viewModel.activeList.observe(this) { list ->
            val hasList = list != null
            binding.emptyState.visibility = if (hasList) View.GONE else View.VISIBLE
            binding.listContent.visibility = if (hasList) View.VISIBLE else View.GONE
            binding.fab.visibility = if (hasList) View.VISIBLE else View.GONE
            if (list == null) return@observe
            binding.tvListName.text = list.name
            binding.tvListDate.text = dateFormat.format(list.date)
            val deadline = list.deadlineDate
            binding.tvDeadlineBadge.visibility = if (deadline != null) View.VISIBLE else View.GONE
            if (deadline != null) binding.tvDeadlineBadge.text = "Due ${dateFormat.format(deadline)}"
            teamTile.show(list)
        }

        // Progress covers the whole list; the sections follow the category filter.
        viewModel.activeItems.observe(this) { items ->
            val checked = items.count { it.isChecked }
            binding.tvProgressCount.text = "$checked of ${items.size} ticked"
            // max and progress are both item counts. For example, 3 ticked out of 8 gives max 8
            // and progress 3.
            binding.progressBar.max = items.size
            binding.progressBar.progress = checked
            // The all-done card needs at least one item, so an empty list is never shown as
            // finished.
            binding.cardAllDone.visibility =
                if (items.isNotEmpty() && checked == items.size) View.VISIBLE else View.GONE
            // Blank categories count as "General". Names are de-duplicated and sorted before the
            // chips are rebuilt.
            buildCategoryChips(items.map { it.category.ifBlank { "General" } }.distinct().sorted())
        }

        viewModel.displayItems.observe(this) { items ->
            val outstanding = items.filter { !it.isChecked }
            val completed = items.filter { it.isChecked }
            outstandingAdapter.setItems(outstanding)
            completedAdapter.setItems(completed)
            binding.tvOutstandingCount.text = "${outstanding.size}"
            binding.tvCompletedCount.text = "${completed.size}"
            // Hidden when nothing ticked passes the current filter, even if ticked items exist in
            // other categories.
            binding.sectionCompleted.visibility = if (completed.isEmpty()) View.GONE else View.VISIBLE
        }

        SyncManager.status.observe(this) { status ->
            if (status == SyncManager.Status.SYNCED) viewModel.activeList.value?.let { teamTile.show(it) }
        }

        viewModel.categoryMode.observe(this) { mode ->
            binding.btnOpenSelfCategory.visibility = if (mode == CategoryMode.SELF) View.VISIBLE else View.GONE
        }
        viewModel.isAiLoading.observe(this) { loading ->
            binding.aiLoadingBar.visibility = if (loading) View.VISIBLE else View.GONE
            binding.tvAiStatus.text = if (loading) "Sorting your items…" else ""
        }
        viewModel.aiError.observe(this) { error ->
            if (error != null) {
                Snackbar.make(binding.root, error, Snackbar.LENGTH_LONG).show()
                // Cleared once shown, so the observer is not handed the same error again when it
                // re-attaches, for example after recreation.
                viewModel.clearAiError()
            }
        }
    }

    // ── Header ────────────────────────────────────────────────────────────────

    private fun setupHeader() {
        binding.btnReminder.setOnClickListener {
            startActivity(Intent(this, ReminderSettingsActivity::class.java))
        }
        binding.btnSwitchList.setOnClickListener { showSwitchListDialog() }
        binding.btnRepeatList.setOnClickListener { showSaveAsRepeatDialog() }
        binding.btnEmptyCreateList.setOnClickListener { showCreateListDialog() }
    }

    private fun showSwitchListDialog() {
        // A snapshot taken when the dialog opens. `which` indexes this same list, so the tapped
        // name always maps to its own id.
        val lists = viewModel.allLists.value.orEmpty()
        MaterialAlertDialogBuilder(this)
            .setTitle("Switch List")
            .setItems(lists.map { it.name }.toTypedArray()) { _, which ->
                viewModel.setActiveList(lists[which].id)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showSaveAsRepeatDialog() {
        val list = viewModel.activeList.value ?: return
        val dialog = DialogSaveRepeatBinding.inflate(layoutInflater)
        dialog.etRepeatName.setText(list.name)
        MaterialAlertDialogBuilder(this)
            .setTitle("Save as Template")
            .setView(dialog.root)
            .setPositiveButton("Save") { _, _ ->
                val name = dialog.etRepeatName.text.toString().trim().ifEmpty { list.name }
                viewModel.saveCurrentListAsRepeat(name) {
                    Snackbar.make(binding.root, "Saved as template \"$name\"", Snackbar.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showCreateListDialog() {
        val dialog = DialogCreateListBinding.inflate(layoutInflater)
        // Starts at today. Reopening the picker starts from the date last picked.
        val pickedDate = Calendar.getInstance()
        val labelFormat = SimpleDateFormat("EEE d MMM yyyy", Locale.getDefault())
        fun updateDateLabel() { dialog.tvListDate.text = labelFormat.format(pickedDate.time) }
        updateDateLabel()
        dialog.tvListDate.setOnClickListener {
            DatePickerDialog(this, R.style.PantryDatePicker, { _, y, m, d ->
                pickedDate.set(y, m, d)
                updateDateLabel()
            }, pickedDate.get(Calendar.YEAR), pickedDate.get(Calendar.MONTH), pickedDate.get(Calendar.DAY_OF_MONTH)).show()
        }
        MaterialAlertDialogBuilder(this)
            .setTitle("New List")
            .setView(dialog.root)
            .setPositiveButton("Create") { _, _ ->
                val name = dialog.etListName.text.toString().trim().ifEmpty { "Shopping List" }
                viewModel.createNewList(name, pickedDate.timeInMillis) {
                    Snackbar.make(binding.root, "\"$name\" created", Snackbar.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    // ── Add menu ──────────────────────────────────────────────────────────────

    private fun setupAddMenu() {
        binding.fab.setOnClickListener {
            // The FAB toggles the menu: it opens when hidden and closes when shown.
            showAddMenu(binding.addMenuContainer.visibility != View.VISIBLE)
        }
        binding.addMenuScrim.setOnClickListener { showAddMenu(false) }
        binding.menuSingleItem.setOnClickListener { showAddMenu(false); showItemDialog(null) }
        binding.menuBulkItems.setOnClickListener { showAddMenu(false); showBulkAddDialog() }
        binding.menuScanList.setOnClickListener { showAddMenu(false); open(ScanListActivity::class.java) }
        binding.menuVoiceInput.setOnClickListener { showAddMenu(false); open(VoiceInputActivity::class.java) }
        // The receipt scanner receives the list name as shown in the header.
        binding.menuReceiptScanner.setOnClickListener { showAddMenu(false); startActivity(Intent(this, ReceiptScannerActivity::class.java).putExtra("list_name", binding.tvListName.text.toString())) }
    }

    private fun showAddMenu(show: Boolean) {
        val v = if (show) View.VISIBLE else View.GONE
        binding.addMenuContainer.visibility = v
        binding.addMenuScrim.visibility = v
    }

    private fun open(screen: Class<*>) {
        startActivity(Intent(this, screen))
    }

    /** Add an item, or edit [existing] (long-press on a row). */
    private fun showItemDialog(existing: ShoppingItem?) {
        // Read once when the dialog opens, so the item goes to the list active at that moment.
        val listId = viewModel.activeListId.value ?: -1L
        val dialog = DialogAddItemBinding.inflate(layoutInflater)
        // The spinner entries are Category display names. An existing category not among them
        // gives indexOf -1, which is clamped to the first entry.
        val categories = Category.values().map { it.displayName }
        dialog.spinnerCategory.adapter = ArrayAdapter(this, R.layout.item_spinner, categories)

        // In AUTO mode the category is chosen for the item; in SELF mode it goes into own categories.
        when (viewModel.categoryMode.value) {
            CategoryMode.AUTO -> {
                dialog.tvCategoryLabel.visibility = View.GONE
                dialog.spinnerCategory.visibility = View.GONE
                dialog.tvModeNote.text = "The category is chosen for you"
            }
            CategoryMode.SELF -> dialog.tvModeNote.text = "Sort it into your own categories with My categories"
            else -> dialog.tvModeNote.visibility = View.GONE
        }

        if (existing != null) {
            dialog.etItemName.setText(existing.name)
            dialog.etQuantity.setText(existing.quantity)
            dialog.spinnerCategory.setSelection(categories.indexOf(existing.category).coerceAtLeast(0))
        }

        val builder = MaterialAlertDialogBuilder(this)
            .setTitle(if (existing == null) "Add Item" else "Edit Item")
            .setView(dialog.root)
            .setPositiveButton(if (existing == null) "Add" else "Save") { _, _ ->
                val name = dialog.etItemName.text.toString().trim()
                // An empty name saves nothing. The dialog still closes, as alert-dialog buttons
                // dismiss it.
                if (name.isEmpty()) return@setPositiveButton
                // A blank quantity is stored as "1".
                val qty = dialog.etQuantity.text.toString().trim().ifEmpty { "1" }
                // The spinner is read only when visible, which is every mode but AUTO. In AUTO, an
                // edit keeps the item's category and a new item gets "General".
                val category = if (dialog.spinnerCategory.visibility == View.VISIBLE)
                    dialog.spinnerCategory.selectedItem as String else existing?.category ?: "General"
                if (existing == null) {
                    viewModel.insertItem(ShoppingItem(listId = listId, name = name, quantity = qty, category = category))
                } else {
                    viewModel.updateItem(existing.copy(name = name, quantity = qty, category = category))
                }
            }
            .setNegativeButton("Cancel", null)
        if (existing != null) builder.setNeutralButton("Delete") { _, _ -> viewModel.deleteItem(existing) }
        builder.show()
    }

    /** Several items at once, one per line or comma, read as the create-list screen reads them. */
    private fun showBulkAddDialog() {
        val listId = viewModel.activeListId.value ?: -1L
        val dialog = DialogBulkAddBinding.inflate(layoutInflater)
        MaterialAlertDialogBuilder(this)
            .setTitle("Add Items")
            .setView(dialog.root)
            .setPositiveButton("Add") { _, _ ->
                val items = CreateListActivity.parseItems(dialog.etBulkItems.text.toString())
                if (items.isEmpty()) return@setPositiveButton
                // Each parsed entry becomes a name-to-quantity pair. For example, 1 added and 0
                // bumped reads "Added 1 item", while 2 added and 3 bumped reads "Added 2, updated
                // 3".
                viewModel.addOrBumpItems(listId, items.map { it.name to it.quantity }) { added, bumped ->
                    val text = if (bumped > 0) "Added $added, updated $bumped" else "Added $added item${if (added != 1) "s" else ""}"
                    Snackbar.make(binding.root, text, Snackbar.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    // ── List options ──────────────────────────────────────────────────────────

    private fun setupListOptions() {
        binding.btnListOptions.setOnClickListener {
            showListOptions(binding.listOptionsContainer.visibility != View.VISIBLE)
        }
        binding.listOptionsScrim.setOnClickListener { showListOptions(false) }
        // Menu actions close the options panel first, then run against the active list.
        binding.menuCheckAll.setOnClickListener { showListOptions(false); viewModel.setAllChecked(true) }
        binding.menuUncheckAll.setOnClickListener { showListOptions(false); viewModel.setAllChecked(false) }
        binding.menuClearList.setOnClickListener { showListOptions(false); confirmClearList() }
        binding.menuShareList.setOnClickListener { showListOptions(false); shareList() }
        binding.menuTeamsListOptions.setOnClickListener { showListOptions(false); teamTile.onTap() }
    }

    private fun showListOptions(show: Boolean) {
        val v = if (show) View.VISIBLE else View.GONE
        binding.listOptionsContainer.visibility = v
        binding.listOptionsScrim.visibility = v
    }

    private fun confirmClearList() {
        MaterialAlertDialogBuilder(this)
            .setTitle("Clear List")
            .setMessage("Remove the ticked items, or every item on this list?")
            .setPositiveButton("Ticked items") { _, _ -> viewModel.deleteCheckedItems() }
            .setNeutralButton("All items") { _, _ -> viewModel.deleteAllItemsInList() }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /** The items still to buy, as text. */
    private fun shareList() {
        val list = viewModel.activeList.value ?: return
        // Uses activeItems, so the shared text ignores the category filter and leaves out ticked
        // items.
        val items = viewModel.activeItems.value.orEmpty().filter { !it.isChecked }
        // The list name comes first, then one line per item such as "• Milk ×2". With no items
        // left, only the name and a trailing newline are shared.
        val text = list.name + "\n" + items.joinToString("\n") { "• ${it.name} ×${it.quantity}" }
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        startActivity(Intent.createChooser(send, "Share list"))
    }

    // ── Categories ────────────────────────────────────────────────────────────

    private fun setupCategories() {
        binding.chipAll.isChecked = true
        binding.chipGroup.setOnCheckedStateChangeListener { group, ids ->
            val chip = ids.firstOrNull()?.let { group.findViewById<Chip>(it) }
            viewModel.setCategory(if (chip == null || chip == binding.chipAll) null else chip.text.toString())
        }
        binding.btnCategorise.setOnClickListener { showCategoryModeDialog() }
        binding.btnOpenSelfCategory.setOnClickListener {
            startActivity(Intent(this, SelfCategoryActivity::class.java))
        }
    }

    private fun showCategoryModeDialog() {
        val modes = CategoryMode.values()
        // labels[i] is shown for modes[i], so the picked row maps back by position. A null mode
        // gives index -1, and no row starts checked.
        val labels = arrayOf("No categories", "Sort automatically", "My own categories")
        MaterialAlertDialogBuilder(this)
            .setTitle("Categories")
            .setSingleChoiceItems(labels, modes.indexOf(viewModel.categoryMode.value)) { d, which ->
                viewModel.setCategoryMode(modes[which])
                d.dismiss()
            }
            .show()
    }

    /** One chip per category on the list, shown when there are two or more. */
    private fun buildCategoryChips(categories: List<String>) {
        // Starts at 1 to skip the All chip at index 0. It remembers the checked category's name
        // before the chips are removed.
        val selected = (1 until binding.chipGroup.childCount)
            .map { binding.chipGroup.getChildAt(it) as Chip }
            .firstOrNull { it.isChecked }?.text?.toString()
        // Removes every chip except All.
        binding.chipGroup.removeViews(1, binding.chipGroup.childCount - 1)
        val show = categories.size >= 2
        binding.chipScrollView.visibility = if (show) View.VISIBLE else View.GONE
        if (!show) {
            // With fewer than two categories the row is hidden. Checking All resets the filter
            // through the group listener.
            binding.chipAll.isChecked = true
            return
        }
        categories.forEach { name ->
            val chip = Chip(this).apply {
                text = name
                isCheckable = true
            }
            binding.chipGroup.addView(chip)
            if (name == selected) chip.isChecked = true
        }
        // If the remembered category no longer exists, for example after its last item is deleted,
        // All is checked instead.
        if (selected !in categories) binding.chipAll.isChecked = true
    }

    // ── Tiles ─────────────────────────────────────────────────────────────────

    private fun setupTiles() {
        binding.tileShopNow.setOnClickListener { open(ShopNowActivity::class.java) }
        binding.tileMealIdeas.setOnClickListener { open(MealsActivity::class.java) }
        binding.tileShareList.setOnClickListener { shareList() }
        teamTile = TeamTile(this, binding)
        // Redraws both lists so each row's checked-by marker reflects the tile's latest read.
        teamTile.onRead = { outstandingAdapter.notifyDataSetChanged(); completedAdapter.notifyDataSetChanged() }
    }
}
