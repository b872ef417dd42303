package com.draletro

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draletro.model.Category
import com.draletro.teamwork.TeamItem

/** A category's place on a team list: the app's categories in their own order, any other after them. */
internal fun teamCatRank(category: String): Int =
    Category.values().indexOfFirst { it.displayName.equals(category, ignoreCase = true) }
        .let { if (it < 0) Category.values().size else it }

/**
 * Adapter for a team list's items:
 *
 * - Items are grouped under category headers, ordered by teamCatRank.
 *   Items without a category go into a "General" bucket.
 * - Offline mode: rows dim to 0.6 alpha and taps do nothing.
 * - Checked items show a colored initials chip for whoever checked them.
 * - The owner gets a delete button on each item while online.
 */
class TeamItemsAdapter(
    private val isOwnerProvider: () -> Boolean,
    private val onToggle: (TeamItem, Boolean) -> Unit,
    private val onDelete: (TeamItem) -> Unit,
    private val initialsFor: (String) -> String,
    private val colorForEmail: (String) -> Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var isOnline: Boolean = true

    private sealed class Row {
        data class Header(val title: String) : Row()
        data class Entry(val item: TeamItem) : Row()
    }

    private val rows = mutableListOf<Row>()

    fun submit(newItems: List<TeamItem>, online: Boolean = true) {
        isOnline = online
        rows.clear()
        // Bucket by category, keeping the incoming order within each category.
        val byCategory = linkedMapOf<String, MutableList<TeamItem>>()
        for (it in newItems) {
            // Whitespace-only categories count as blank, and an item whose category is literally
            // "General" lands in the same bucket.
            val cat = if (it.category.isBlank()) "General" else it.category
            byCategory.getOrPut(cat) { mutableListOf() }.add(it)
        }
        // sortedBy is stable, so categories with equal teamCatRank keep the order they first
        // appeared in newItems.
        val ordered = byCategory.keys.sortedBy { teamCatRank(it) }
        for (cat in ordered) {
            rows.add(Row.Header(cat.uppercase()))
            // The !! cannot fail here, because cat is taken from byCategory's own keys.
            for (it in byCategory[cat]!!) rows.add(Row.Entry(it))
        }
        // Rows are rebuilt wholesale, so every position is rebound.
        notifyDataSetChanged()
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }

    override fun getItemViewType(position: Int): Int =
        if (rows[position] is Row.Header) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            val view = inflater.inflate(R.layout.item_team_category_header, parent, false)
            HeaderVH(view)
        } else {
            val view = inflater.inflate(R.layout.item_team_item, parent, false)
            ItemVH(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is Row.Header -> (holder as HeaderVH).title.text = row.title
            is Row.Entry -> bindItem(holder as ItemVH, row.item)
        }
    }

    private fun bindItem(holder: ItemVH, item: TeamItem) {
        holder.name.text = item.name
        // A quantity of "1" or blank shows nothing, while "2" shows "2".
        holder.qty.text = if (item.quantity.isNotBlank() && item.quantity != "1") item.quantity else ""

        holder.cb.isChecked = item.isChecked
        // Offline: whole row dims and goes inert.
        holder.itemView.alpha = if (isOnline) 1.0f else 0.6f
        // isOnline is read at click time, so offline rows keep a listener that does nothing. The
        // toggle targets the opposite of the state captured at bind.
        holder.itemView.setOnClickListener { if (isOnline) onToggle(item, !item.isChecked) }

        if (item.isChecked) {
            // Views are recycled, so both branches must set the strike-through and alpha.
            // Otherwise a checked row's styling would carry over to an unchecked item.
            holder.name.paintFlags = holder.name.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.name.alpha = 0.5f
        } else {
            holder.name.paintFlags = holder.name.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            holder.name.alpha = 1.0f
        }

        // "who checked what": a colored initials circle for the checker's email.
        val checkedBy = item.checkedBy
        if (item.isChecked && !checkedBy.isNullOrBlank()) {
            holder.checkedBy.text = initialsFor(checkedBy)
            holder.checkedBy.background = android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.OVAL
                setColor(colorForEmail(checkedBy))
            }
            holder.checkedBy.visibility = View.VISIBLE
        } else {
            // Hiding is explicit for the same recycling reason. An item with no checkedBy, or one
            // that is unchecked, shows no chip.
            holder.checkedBy.visibility = View.GONE
        }

        // Owner-only delete, shown only while online.
        if (isOwnerProvider() && isOnline) {
            holder.delete.visibility = View.VISIBLE
            holder.delete.setOnClickListener { onDelete(item) }
        } else {
            // Reset on every bind, so a recycled owner row never shows delete to a non-owner or
            // while offline.
            holder.delete.visibility = View.GONE
        }
    }

    override fun getItemCount() = rows.size

    class HeaderVH(v: View) : RecyclerView.ViewHolder(v) {
        val title: TextView = v.findViewById(R.id.tvCatHeader)
    }

    class ItemVH(v: View) : RecyclerView.ViewHolder(v) {
        val cb: RadioButton = v.findViewById(R.id.cbItem)
        val name: TextView = v.findViewById(R.id.tvItemName)
        val checkedBy: TextView = v.findViewById(R.id.tvCheckedBy)
        val qty: TextView = v.findViewById(R.id.tvItemQty)
        val delete: android.widget.ImageButton = v.findViewById(R.id.btnDeleteItem)
    }
}
