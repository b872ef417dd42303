/*
 * Shows a list of recognised items as cards, each with a name, a "×quantity" label, a selection
 * checkbox and edit and remove buttons. The adapter reads from and writes into the caller's
 * mutable list. Ticking a checkbox replaces that entry with a copy carrying the new selection
 * flag, restyles the card and then calls onSelectionChanged. Edit and remove taps do not touch the
 * list; they only pass the holder's current position to the caller's callbacks.
 */
package com.draletro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.draletro.model.RecognisedItem

/**
 * The list is held by reference, so selection changes made here are visible to the caller;
 * onSelectionChanged defaults to a no-op.
 */
class RecognisedItemsAdapter(
    private val items: MutableList<RecognisedItem>,
    private val onEditItem: (position: Int) -> Unit,
    private val onRemoveItem: (position: Int) -> Unit,
    private val onSelectionChanged: () -> Unit = {}
) : RecyclerView.Adapter<RecognisedItemsAdapter.VH>() {

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        private val card:      MaterialCardView = view.findViewById(R.id.cardRecognised)
        private val checkbox:  CheckBox  = view.findViewById(R.id.checkRecognised)
        private val tvName:    TextView  = view.findViewById(R.id.tvRecognisedName)
        private val tvQty:     TextView  = view.findViewById(R.id.tvRecognisedQty)
        private val btnEdit:   ImageButton = view.findViewById(R.id.btnEditRecognised)
        private val btnRemove: ImageButton = view.findViewById(R.id.btnRemoveRecognised)

        fun bind(item: RecognisedItem, position: Int) {
            tvName.text = item.name
            tvQty.text  = "×${item.quantity}"

            // Avoid triggering the listener while recycling
            checkbox.setOnCheckedChangeListener(null)
            checkbox.isChecked = item.isSelected
            updateSelectionStyle(item.isSelected)

            checkbox.setOnCheckedChangeListener { _, checked ->
                val pos = adapterPosition
                // A holder that is not yet laid out or is being removed reports NO_POSITION (-1),
                // and indexing the list with it would throw.
                if (pos == RecyclerView.NO_POSITION) return@setOnCheckedChangeListener
                // The entry is replaced with a copy rather than changed in place, and the position
                // is read at toggle time so it stays correct after list shifts.
                items[pos] = items[pos].copy(isSelected = checked)
                updateSelectionStyle(checked)
                onSelectionChanged()
            }

            btnEdit.setOnClickListener {
                // adapterPosition is read at click time, so it follows later inserts and removals;
                // a tap while it is NO_POSITION (-1), with an update pending, is ignored.
                adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(onEditItem)
            }

            btnRemove.setOnClickListener {
                // Follows the same rule as edit: the tap only reports the position, and the list
                // is left unchanged here.
                adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(onRemoveItem)
            }
        }

        private fun updateSelectionStyle(selected: Boolean) {
            // A selected card is fully opaque, while an unselected one fades to 0.45 with its name
            // at 0.6.
            card.alpha = if (selected) 1f else 0.45f
            tvName.alpha = if (!selected) 0.6f else 1f
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recognised, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) =
        holder.bind(items[position], position)

    override fun getItemCount(): Int = items.size
}
