/*
 * Shows recognised item names as numbered rows, each with a remove button. The adapter never
 * changes its list itself: a tap passes the row's current position to onRemove, and the owner is
 * left to update the data and notify the adapter.
 */
package com.draletro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class VoiceItemsAdapter(
    private val items: List<String>,
    private val onRemove: (Int) -> Unit
) : RecyclerView.Adapter<VoiceItemsAdapter.VH>() {

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        private val tvName: TextView = view.findViewById(R.id.tvVoiceItem)
        private val btnRemove: View = view.findViewById(R.id.btnRemoveVoiceItem)
        private val tvNum: TextView = view.findViewById(R.id.tvVoiceItemNum)

        fun bind(name: String, position: Int) {
            tvName.text = name
            // The number comes from the position at bind time, so position 0 shows "1"; rows are
            // renumbered only when they are bound again after a change.
            tvNum.text = (position + 1).toString()
            btnRemove.setOnClickListener {
                // Position is read at click time so removal targets the row's current place after
                // shifts; a tap while it is NO_POSITION (detached) is ignored.
                adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(onRemove)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_voice_recognised, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The row is read from items by position, so the list must not change without notifying
        // the adapter, or positions can go past its end.
        holder.bind(items[position], position)
    }

    override fun getItemCount() = items.size
}
