/*
 * Shows shopping lists as rows with the name, a formatted date, a rotating emoji and an Active
 * badge on the row whose id equals activeListId. Each row passes user actions back to the owner's
 * callbacks: a tap opens the list, a long press deletes it, and the menu button offers rename,
 * save as template or delete. submitList swaps in a new list and redraws every row.
 */
package com.draletro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.draletro.model.ShoppingList
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ShoppingListsAdapter(
    var activeListId: Long,
    private val onOpen: (ShoppingList) -> Unit,
    private val onRename: (ShoppingList) -> Unit,
    private val onDelete: (ShoppingList) -> Unit,
    private val onSaveAsRepeat: (ShoppingList) -> Unit
) : RecyclerView.Adapter<ShoppingListsAdapter.VH>() {

    private var items: List<ShoppingList> = emptyList()

    fun submitList(newItems: List<ShoppingList>) {
        items = newItems
        // Every row is rebound with no diffing, and a changed activeListId shows only once rows
        // are bound again.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_shopping_list, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position], position)

    override fun getItemCount() = items.size

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        private val tvName   = view.findViewById<TextView>(R.id.tvListName)
        private val tvDate   = view.findViewById<TextView>(R.id.tvListDate)
        private val tvBadge  = view.findViewById<TextView>(R.id.tvActiveTag)
        private val tvEmoji  = view.findViewById<TextView>(R.id.tvListEmoji)
        private val btnMenu  = view.findViewById<View>(R.id.btnListMenu)
        private val dateFmt  = SimpleDateFormat("EEE d MMM", Locale.getDefault())

        private val emojis = listOf("🛒","🏠","🎂","🌿","🍽️","📦","🎁","🧹","💊","🐾")

        fun bind(list: ShoppingList, position: Int) {
            tvName.text = list.name
            // The emoji follows the row position, not the list: position 12 gives 12 % 10 = 2, the
            // cake, so reordering the lists changes their emoji.
            val pos = bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: position
            tvEmoji.text = emojis[pos % emojis.size]
            // Date(long) reads list.date as milliseconds since the epoch.
            tvDate.text = dateFmt.format(Date(list.date))
            if (list.id == activeListId) {
                tvBadge.text = "Active"
                tvBadge.visibility = View.VISIBLE
            } else {
                tvBadge.visibility = View.GONE
            }
            itemView.setOnClickListener { onOpen(list) }
            // Returning true consumes the long press, so no tap follows it.
            itemView.setOnLongClickListener { onDelete(list); true }
            btnMenu.setOnClickListener { showMenu(list) }
        }

        private fun showMenu(list: ShoppingList) {
            MaterialAlertDialogBuilder(itemView.context)
                .setItems(arrayOf("Rename / Edit date", "Save as Template", "Delete")) { _, which ->
                    when (which) {
                        0 -> onRename(list)
                        1 -> onSaveAsRepeat(list)
                        2 -> onDelete(list)
                    }
                }.show()
        }
    }
}
