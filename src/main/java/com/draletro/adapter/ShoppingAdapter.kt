package com.draletro.adapter

import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.draletro.R
import com.draletro.model.Category
import com.draletro.model.ShoppingItem
import com.draletro.teamwork.CollaboratorBubbles

class ShoppingAdapter(
    private val onCheckedChange: (ShoppingItem, Boolean) -> Unit,
    private val onEditClick: (ShoppingItem) -> Unit,
    private val onDeleteClick: (ShoppingItem) -> Unit,
    /** Returns the collaborator who checked this item, or null. Used
     *  to render the attribution bubble under the name. Safe to
     *  omit — the bubble is hidden when this returns null. */
    private val checkedByEmailFor: (Long) -> String? = { null },
    private val initialsFor: (String) -> String = { "" },
    private val colorForEmail: (String) -> Int =
        { CollaboratorBubbles.colorFor(it) }
) : ListAdapter<ShoppingAdapter.Row, RecyclerView.ViewHolder>(Diff) {

    /** Sealed row-type model so the adapter can mix category headers
     *  and item cards in one list. `Header.label` is the already-
     *  uppercased text to render (e.g. "PRODUCE"). */
    sealed class Row {
        data class Header(val label: String) : Row()
        data class Item(val item: ShoppingItem) : Row()
    }

    // Optimistic checked state, kept until the item's own state
    // catches up with it or the item leaves this adapter.
    private val optimisticChecked = mutableMapOf<Long, Boolean>()

    // A pending tap overrides the stored flag until a bind sees them agree.
    private fun ShoppingItem.effectiveChecked(): Boolean =
        optimisticChecked[id] ?: isChecked

    /** Group the items by category and expand them into [Row]s ready
     *  for the adapter. When no item has a named category other than
     *  "General", emits plain Row.Item rows so the layout stays flat. */
    fun setItems(items: List<ShoppingItem>) {
        optimisticChecked.keys.retainAll(items.map { it.id }.toSet())
        val rows = mutableListOf<Row>()
        // Blank categories count as "General" here too, so a list of only blank or "General" items
        // gets no headers.
        val hasCategories = items.any { it.category.isNotBlank() && it.category != "General" }
        if (!hasCategories) {
            items.forEach { rows += Row.Item(it) }
            submitList(rows)
            return
        }
        // Blank categories join "General", so both land under one "GENERAL" header.
        val byCat = items.groupBy { it.category.ifBlank { "General" } }
        // Sort categories alphabetically so "Dairy" shows before
        // "Produce"; "General" floats to the end as the catch-all so
        // the named categories read first.
        val orderedKeys = byCat.keys.sortedBy { if (it == "General") "zzz" else it }
        for (cat in orderedKeys) {
            rows += Row.Header(cat.uppercase())
            // Within each category: unchecked rows first, checked last.
            val bucket = byCat[cat].orEmpty()
                .sortedBy { it.effectiveChecked() }
            bucket.forEach { rows += Row.Item(it) }
        }
        submitList(rows)
    }

    // onCreateViewHolder builds an ItemVH for any type other than TYPE_HEADER.
    override fun getItemViewType(position: Int): Int =
        when (getItem(position)) {
            is Row.Header -> TYPE_HEADER
            is Row.Item -> TYPE_ITEM
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            val view = inflater.inflate(R.layout.item_category_header, parent, false)
            HeaderVH(view)
        } else {
            val view = inflater.inflate(R.layout.item_shopping, parent, false)
            ItemVH(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = getItem(position)) {
            is Row.Header -> (holder as HeaderVH).bind(row.label)
            is Row.Item -> (holder as ItemVH).bind(row.item)
        }
    }

    /** Compact banner above a category bucket in the main
     *  shopping list — one per category that has items. Plain data
     *  holder; no tap affordance. */
    inner class HeaderVH(view: View) : RecyclerView.ViewHolder(view) {
        private val tvLabel: TextView = view.findViewById(R.id.tvCategoryHeader)
        fun bind(label: String) {
            tvLabel.text = label
        }
    }

    inner class ItemVH(private val root: View) : RecyclerView.ViewHolder(root) {
        private val checkbox: RadioButton = root.findViewById(R.id.checkboxItem)
        private val tvName: TextView = root.findViewById(R.id.tvItemName)
        /** Teamwork: small round attribution under the name when a
         *  collaborator has ticked off the item. Hidden when no
         *  attribution is available. */
        private val tvCheckedBy: TextView = root.findViewById(R.id.tvCheckedBy)
        private val tvQty: TextView = root.findViewById(R.id.tvQuantity)
        private val tvEmoji: TextView = root.findViewById(R.id.tvCategoryEmoji)
        private val tvCat: TextView = root.findViewById(R.id.tvCategory)

        fun bind(item: ShoppingItem) {
            tvName.text = item.name
            // Whitespace-only quantities show as empty text.
            tvQty.text = item.quantity.ifBlank { "" }
            val cat = Category.fromDisplayName(item.category)
            tvEmoji.text = cat.emoji
            tvCat.text = item.category

            // The optimistic state wins while it differs from
            // item.isChecked; once item.isChecked matches it, drop it
            // from the map.
            val optimistic = optimisticChecked[item.id]
            val effective = optimistic ?: item.isChecked
            // Both values are equal here, so dropping the entry leaves effective unchanged. Later
            // binds then follow item.isChecked directly.
            if (optimistic == item.isChecked) optimisticChecked.remove(item.id)
            applyCheckedState(effective)
            renderCheckedBy(item.id, effective)

            // No change listener stays attached; toggling only happens through the card's click
            // below, which also reports the change.
            checkbox.setOnCheckedChangeListener(null)
            // Card's tap toggles the item, long-click opens the edit
            // dialog. The radio button is purely a visual indicator
            // here — its own click is disabled so taps land on the card.
            checkbox.isClickable = false
            checkbox.isFocusable = false
            root.setOnClickListener {
                // Reads the map at tap time, not the bound state, so repeated taps before the list
                // refreshes alternate. With isChecked false, the first tap stores true and the
                // second reads true and stores false.
                val prev = optimisticChecked[item.id] ?: item.isChecked
                val newState = !prev
                optimisticChecked[item.id] = newState
                applyCheckedState(newState)
                renderCheckedBy(item.id, newState)
                onCheckedChange(item, newState)
            }
            // Returning true consumes the long press, so it does not also toggle the item.
            root.setOnLongClickListener { onEditClick(item); true }
        }

        /** Show / hide the "checked by A.B." bubble for this row.
         *  Hides when the item is un-checked or when no collaborator
         *  attribution is available. */
        private fun renderCheckedBy(itemId: Long, checked: Boolean) {
            val email = if (checked) checkedByEmailFor(itemId) else null
            // A blank email is treated like no attribution.
            if (email.isNullOrBlank()) {
                tvCheckedBy.visibility = View.GONE
                return
            }
            tvCheckedBy.text = initialsFor(email)
            // Circular background drawn programmatically so each
            // collaborator's colour comes from colorForEmail.
            val bg = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(colorForEmail(email))
            }
            tvCheckedBy.background = bg
            tvCheckedBy.visibility = View.VISIBLE
        }

        private fun applyCheckedState(checked: Boolean) {
            val ctx = root.context
            checkbox.isChecked = checked
            if (checked) {
                // Only the strike-through bit is set or cleared, so other paint flags survive.
                tvName.paintFlags = tvName.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                tvName.setTextColor(ContextCompat.getColor(ctx, R.color.pantry_muted))
                tvQty.setTextColor(ContextCompat.getColor(ctx, R.color.pantry_warm))
            } else {
                tvName.paintFlags = tvName.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                tvName.setTextColor(ContextCompat.getColor(ctx, R.color.pantry_ink))
                tvQty.setTextColor(ContextCompat.getColor(ctx, R.color.pantry_muted))
            }
        }
    }

    /** Shared DiffUtil callback — compares the new Row sequence against
     *  the current list so submitList only re-binds rows that changed.
     *  Headers compare by label, items compare by the underlying
     *  ShoppingItem id. */
    object Diff : DiffUtil.ItemCallback<Row>() {
        /**
         * A header and an item never match. Headers match by label, so a category keeps its header
         * row across updates.
         */
        override fun areItemsTheSame(oldItem: Row, newItem: Row): Boolean {
            return when {
                oldItem is Row.Header && newItem is Row.Header ->
                    oldItem.label == newItem.label
                oldItem is Row.Item && newItem is Row.Item ->
                    oldItem.item.id == newItem.item.id
                else -> false
            }
        }
        /**
         * Data-class equality compares the label or the wrapped item.
         */
        override fun areContentsTheSame(oldItem: Row, newItem: Row): Boolean =
            oldItem == newItem
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
