/*
 * Shows ShoppingItem rows with name and quantity in a RecyclerView and keeps its own mutable copy
 * of the list so drags can reorder it in place. submitList replaces everything, and moveItem
 * shifts one entry.
 */
package com.draletro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draletro.model.ShoppingItem

class DraggableItemAdapter(
    private val onItemDrop: (ShoppingItem, Long) -> Unit
) : RecyclerView.Adapter<DraggableItemAdapter.VH>() {

    private val _items = mutableListOf<ShoppingItem>()
    /**
     * Returns a new list, so callers reading the order after a drag cannot alter the adapter's
     * copy.
     */
    val currentList: List<ShoppingItem> get() = _items.toList()

    fun submitList(items: List<ShoppingItem>) {
        _items.clear()
        _items.addAll(items)
        // Rebinds every row, with no diffing against the old list.
        notifyDataSetChanged()
    }

    fun moveItem(from: Int, to: Int) {
        // Out-of-range indices are ignored. For [A,B,C], moveItem(0,2) removes A to give [B,C] and
        // inserts it at 2 for [B,C,A].
        if (from < 0 || from >= _items.size || to < 0 || to >= _items.size) return
        val item = _items.removeAt(from)
        _items.add(to, item)
        // Only the move is announced, so the moved row is not rebound.
        notifyItemMoved(from, to)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_draggable, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(_items[position])
    }

    override fun getItemCount() = _items.size

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        private val tvName: TextView = view.findViewById(R.id.tvDragItemName)
        private val tvQty: TextView = view.findViewById(R.id.tvDragItemQty)
        private val ivHandle: View = view.findViewById(R.id.ivDragHandle)

        fun bind(item: ShoppingItem) {
            tvName.text = item.name
            // Quantity gets a multiplication-sign prefix, for example "×3".
            tvQty.text = "×${item.quantity}"
        }
    }
}
