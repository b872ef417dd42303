/*
 * Shows the shopping items the user has not sorted yet, followed by one card per user-made
 * category, all kept in step with a ShoppingViewModel. Two LiveData observers replace the cached
 * allItems and customCategories lists, and either update calls refreshUi. refreshUi refills the
 * uncategorised adapter and inflates every category card again from scratch. Each card gets its
 * own DraggableItemAdapter, a drag helper and click handlers for adding, editing and deleting.
 * Every change goes through the ViewModel, so the lists on screen update only when the observed
 * data comes back.
 */
package com.draletro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.draletro.databinding.ActivitySelfCategoryBinding
import com.draletro.model.CustomCategory
import com.draletro.model.ShoppingItem
import com.draletro.viewmodel.ShoppingViewModel

/**
 * "Self Category" mode — the user creates their own categories and assigns items to them.
 *
 * Layout:
 *   - Top section: all uncategorised items (not assigned to any custom category)
 *   - Below: one card per custom category, each with a drop zone to add items
 *
 * Drag-to-reorder is handled with ItemTouchHelper.
 *
 * State flow:
 *   viewModel.activeItems  → allItems list
 *   allItems filtered by customCategoryId == null  → uncategorised section
 *   allItems filtered by customCategoryId == X     → each category section
 */
class SelfCategoryActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any other member reads it.
     */
    private lateinit var binding: ActivitySelfCategoryBinding
    private val viewModel: ShoppingViewModel by viewModels()

    // ── State ─────────────────────────────────────────────────────────────────
    private var allItems: List<ShoppingItem> = emptyList()
    /**
     * Both lists are replaced whole by the observers. Click lambdas read these properties when
     * they run, so they see the latest data, not the data from when the card was built.
     */
    private var customCategories: List<CustomCategory> = emptyList()

    // Adapter for the uncategorised section
    private lateinit var uncategorisedAdapter: DraggableItemAdapter

    // Adapters for each custom category section: categoryId → adapter
    private val categoryAdapters = mutableMapOf<Long, DraggableItemAdapter>()

    /**
     * Sets up the toolbar and the uncategorised list, then starts observing the ViewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelfCategoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            title = ""
        }
        // The posted block runs after onCreate returns, so the icon and back listener are set
        // after setSupportActionBar and the apply block have configured the toolbar.
        binding.toolbar.post {
            binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
            binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        }

        // Must run before observeData, because refreshUi calls submitList on the lateinit
        // uncategorisedAdapter that this creates.
        setupUncategorisedList()
        setupAddCategoryButton()
        observeData()
    }

    // ── Observe ViewModel ─────────────────────────────────────────────────────

    private fun observeData() {
        // A null list counts as empty. Items and categories arrive separately, so refreshUi may
        // first run with one list still empty and simply show no category cards yet.
        viewModel.activeItems.observe(this) { items ->
            allItems = items ?: emptyList()
            refreshUi()
        }
        viewModel.allCustomCategories.observe(this) { cats ->
            customCategories = cats ?: emptyList()
            refreshUi()
        }
    }

    /**
     * The uncategorised list keeps the order it has in allItems. Only the category sections are
     * sorted by sortOrder.
     */
    private fun refreshUi() {
        // Uncategorised: no custom category assigned
        val uncategorised = allItems.filter { it.customCategoryId == null }
        // Every refresh removes all cards and builds new ones, so each card's adapter and drag
        // helper last only until the next update.
        uncategorisedAdapter.submitList(uncategorised)

        // Rebuild category sections
        binding.categoriesContainer.removeAllViews()
        for (cat in customCategories) {
            binding.categoriesContainer.addView(buildCategorySection(cat))
        }
    }

    // ── Uncategorised Section Setup ───────────────────────────────────────────

    private fun setupUncategorisedList() {
        // The new position is the number of items already in the target category. For example, a
        // target holding 3 items gives pos 3, so the moved item is appended at the end.
        uncategorisedAdapter = DraggableItemAdapter(
            onItemDrop = { item, categoryId ->
                val pos = allItems.count { it.customCategoryId == categoryId }
                viewModel.assignItemToCustomCategory(item, categoryId, pos)
                Snackbar.make(binding.root, "\"${item.name}\" moved!", Snackbar.LENGTH_SHORT).show()
            }
        )
        binding.rvUncategorised.apply {
            adapter = uncategorisedAdapter
            layoutManager = LinearLayoutManager(this@SelfCategoryActivity)
        }
        // Null marks this as the uncategorised list rather than a category list.
        attachDragToRecyclerView(binding.rvUncategorised, uncategorisedAdapter, null)
    }

    // ── Category Section Builder ──────────────────────────────────────────────

    private fun buildCategorySection(category: CustomCategory): View {
        // Passing the container with attachToRoot false gives the card the container's layout
        // params without attaching it; refreshUi adds it.
        val sectionView = LayoutInflater.from(this).inflate(
            R.layout.section_custom_category,
            binding.categoriesContainer,
            false
        )

        val tvHeader    = sectionView.findViewById<TextView>(R.id.tvCategoryHeader)
        val btnEdit     = sectionView.findViewById<MaterialButton>(R.id.btnEditCategory)
        val btnDelete   = sectionView.findViewById<MaterialButton>(R.id.btnDeleteCategory)
        val rvItems     = sectionView.findViewById<RecyclerView>(R.id.rvCategoryItems)
        val dropZone    = sectionView.findViewById<MaterialCardView>(R.id.dropZone)

        // The header shows the emoji, a space, then the name.
        tvHeader.text = "${category.emoji} ${category.name}"

        // Create adapter with drag support
        val adapter = DraggableItemAdapter(
            onItemDrop = { item, targetId ->
                val pos = allItems.count { it.customCategoryId == targetId }
                viewModel.assignItemToCustomCategory(item, targetId, pos)
            }
        )
        // This overwrites the adapter saved for the same category id on the previous rebuild.
        categoryAdapters[category.id] = adapter
        rvItems.adapter = adapter
        rvItems.layoutManager = LinearLayoutManager(this)

        // Populate items for this category
        val itemsForCat = allItems
            .filter { it.customCategoryId == category.id }
            .sortedBy { it.sortOrder }
        // Sorting ascending by sortOrder shows the list in the order that onMove saved as indices.
        adapter.submitList(itemsForCat)

        // Allow drag-to-reorder within this category
        attachDragToRecyclerView(rvItems, adapter, category.id)

        // Drop zone: tapping opens an item-picker dialog
        dropZone.setOnClickListener {
            // The category is captured when the card is built, so the dialog uses its name and
            // emoji as they were at that refresh.
            showItemPickerDialog(category)
        }

        // Edit / Delete category
        btnEdit.setOnClickListener { showEditCategoryDialog(category) }
        btnDelete.setOnClickListener { confirmDeleteCategory(category) }

        return sectionView
    }

    // ── Item Picker Dialog (tap drop zone to add items) ───────────────────────

    /**
     * Shows a dialog listing all uncategorised items so the user
     * can pick one to add to the category without drag-and-drop.
     */
    private fun showItemPickerDialog(targetCategory: CustomCategory) {
        // The picker offers only items with no custom category, so it never moves an item out of
        // another category.
        val uncategorised = allItems.filter { it.customCategoryId == null }
        if (uncategorised.isEmpty()) {
            Snackbar.make(binding.root, "No uncategorised items to assign", Snackbar.LENGTH_SHORT).show()
            return
        }

        // The names stay in the same order as uncategorised, so the clicked index "which" maps
        // straight back to its item.
        val names = uncategorised.map { it.name }.toTypedArray()

        MaterialAlertDialogBuilder(this)
            .setTitle("Add to ${targetCategory.emoji} ${targetCategory.name}")
            .setItems(names) { _, which ->
                val item = uncategorised[which]
                // As with drops, the item goes after the items the category already has.
                val pos = allItems.count { it.customCategoryId == targetCategory.id }
                viewModel.assignItemToCustomCategory(item, targetCategory.id, pos)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    // ── Add Category Button ───────────────────────────────────────────────────

    private fun setupAddCategoryButton() {
        binding.btnAddCategory.setOnClickListener { showAddCategoryDialog() }
    }

    private fun showAddCategoryDialog() {
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.dialog_add_category, null)
        val etName  = dialogView.findViewById<EditText>(R.id.etCategoryName)
        val chipGrp = dialogView.findViewById<ChipGroup>(R.id.chipGroupEmoji)

        // Build emoji picker chips
        val emojis = listOf("📦","🥬","🧁","🍖","🧃","🧼","🛒","🏠","🎉","💊","🐾","🌿","🔧","👟","📚")
        // The first emoji starts selected. The checked listener below replaces the choice when
        // another chip is checked.
        var selectedEmoji = emojis.first()
        emojis.forEach { emoji ->
            val chip = Chip(this).apply {
                text = emoji
                isCheckable = true
                // The checked state is set before the listener is attached, so building the chips
                // does not fire it.
                isChecked = emoji == selectedEmoji
                setOnCheckedChangeListener { _, checked ->
                    if (checked) selectedEmoji = emoji
                }
            }
            chipGrp.addView(chip)
        }

        MaterialAlertDialogBuilder(this)
            .setTitle("New Category")
            .setView(dialogView)
            .setPositiveButton("Create") { _, _ ->
                val name = etName.text.toString().trim()
                // A blank or whitespace-only name is ignored and the dialog still closes with
                // nothing created.
                if (name.isNotEmpty()) {
                    viewModel.addCustomCategory(name, selectedEmoji)
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    // ── Edit Category Dialog ──────────────────────────────────────────────────

    private fun showEditCategoryDialog(category: CustomCategory) {
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.dialog_add_category, null)
        val etName  = dialogView.findViewById<EditText>(R.id.etCategoryName)
        val chipGrp = dialogView.findViewById<ChipGroup>(R.id.chipGroupEmoji)
        etName.setText(category.name)

        val emojis = listOf("📦","🥬","🧁","🍖","🧃","🧼","🛒","🏠","🎉","💊","🐾","🌿","🔧","👟","📚")
        // Starts from the category's current emoji. If that emoji is not in the list, no chip
        // starts checked and the emoji stays unchanged unless the user picks one.
        var selectedEmoji = category.emoji
        emojis.forEach { emoji ->
            val chip = Chip(this).apply {
                text = emoji
                isCheckable = true
                isChecked = emoji == selectedEmoji
                setOnCheckedChangeListener { _, checked ->
                    if (checked) selectedEmoji = emoji
                }
            }
            chipGrp.addView(chip)
        }

        MaterialAlertDialogBuilder(this)
            .setTitle("Edit Category")
            .setView(dialogView)
            .setPositiveButton("Save") { _, _ ->
                val name = etName.text.toString().trim()
                if (name.isNotEmpty()) {
                    // copy keeps the id and every other field, replacing only the name and emoji.
                    viewModel.updateCustomCategory(
                        category.copy(name = name, emoji = selectedEmoji)
                    )
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Deletion happens only after the user confirms; the ViewModel does the work.
     */
    private fun confirmDeleteCategory(category: CustomCategory) {
        MaterialAlertDialogBuilder(this)
            .setTitle("Delete Category")
            .setMessage("Delete \"${category.name}\"? Items will become uncategorised.")
            .setPositiveButton("Delete") { _, _ -> viewModel.deleteCustomCategory(category) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    // ── Drag to Reorder ───────────────────────────────────────────────────────

    /**
     * Enables vertical drag-to-reorder within [recyclerView].
     *
     * @param recyclerView  The list to attach drag handling to.
     * @param adapter       The adapter powering that list.
     * @param categoryAdapterId  Null if this is the uncategorised list;
     *                            otherwise the custom category ID of the list.
     */
    private fun attachDragToRecyclerView(
        recyclerView: RecyclerView,
        adapter: DraggableItemAdapter,
        categoryAdapterId: Long?
    ) {
        // Only up and down drags are enabled. The swipe flags are 0, so onSwiped is never
        // triggered.
        val callback = object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            0 // no swipe
        ) {
            override fun onMove(
                rv: RecyclerView,
                vh: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // After the adapter moves the item, each entry in currentList is saved with its
                // index as its sortOrder. For example, a list read as [A, C, B] stores A=0, C=1,
                // B=2. ItemTouchHelper calls onMove for each position crossed, so one drag can
                // save the whole list several times.
                adapter.moveItem(vh.adapterPosition, target.adapterPosition)
                // Persist new sort order
                adapter.currentList.forEachIndexed { idx, item ->
                    viewModel.updateItemSortOrder(item.id, idx)
                }
                // Returning true tells ItemTouchHelper the move was accepted, so it keeps the drag
                // going from the new position.
                return true
            }

            override fun onSwiped(vh: RecyclerView.ViewHolder, dir: Int) {}

            // Allow long-press to initiate drag
            override fun isLongPressDragEnabled() = true
        }

        // Each call makes a new helper bound to this RecyclerView alone.
        ItemTouchHelper(callback).attachToRecyclerView(recyclerView)
    }
}
