/*
 * Shows each receipt item as a card with an editable unit price and a row of label chips loaded in
 * the background. Binding fills the views, wires listeners, then launches a coroutine on the given
 * scope that fetches label options on the IO dispatcher and rebuilds the chips on return. Price
 * edits are written into the shared items list when the field loses focus. Edit, remove and "write
 * your own" taps are passed to the callbacks as adapter positions.
 */
package com.draletro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.draletro.service.ReceiptOcrService

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** RecyclerView adapter for reviewing/editing receipt line items. */
class ReceiptItemsAdapter(
    private val items: MutableList<ReceiptOcrService.ReceiptItem>,
    private val email: String,
    private val chainProvider: () -> String,
    private val scope: CoroutineScope,
    private val onEdit: (position: Int) -> Unit,
    private val onRemove: (position: Int) -> Unit,
    private val onWriteYourOwn: (position: Int) -> Unit,
    private val onPriceChanged: () -> Unit
) : RecyclerView.Adapter<ReceiptItemsAdapter.VH>() {

    /**
     * Inner so each holder can reach the adapter's items list, email, scope and callbacks.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        private val card: MaterialCardView = view.findViewById(R.id.cardReceiptItem)
        val tvName: TextView = view.findViewById(R.id.tvItemName)
        private val tvUnit: TextView = view.findViewById(R.id.tvItemUnit)
        private val priceTile: View = view.findViewById(R.id.priceTile)
        private val etPrice: EditText = view.findViewById(R.id.etItemPrice)
        private val btnRemove: ImageButton = view.findViewById(R.id.btnRemoveReceiptItem)
        val chipGroup: ChipGroup = view.findViewById(R.id.chipGroupLabels)

        fun bind(item: ReceiptOcrService.ReceiptItem) {
            tvName.text = item.name
            tvUnit.text = "Unit"
            etPrice.setText(String.format(Locale.UK, "%.2f", item.unitPrice))
            priceTile.setBackgroundResource(R.drawable.bg_price_tile)

            etPrice.setOnFocusChangeListener { _, hasFocus ->
                priceTile.setBackgroundResource(
                    if (hasFocus) R.drawable.bg_price_tile_active else R.drawable.bg_price_tile
                )
                // The price is committed only when focus leaves, not on every keystroke.
                if (!hasFocus) commitPrice()
            }
            // Any editor action clears focus, which fires the focus listener above and so commits
            // the price; returning true consumes the action.
            etPrice.setOnEditorActionListener { _, _, _ ->
                etPrice.clearFocus()
                true
            }
            btnRemove.setOnClickListener { bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(onRemove) }
            // Tapping the row opens the "Edit item" dialog for its name and prices.
            card.setOnClickListener { bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(onEdit) }

            // A blank raw label falls back to the name; this value is both the fetch key and the
            // tag used to detect stale results.
            val rawLabel = item.rawLabel.ifBlank { item.name }
            chipGroup.tag = rawLabel
            // Drops chips left from the holder's previous item before the new fetch returns.
            chipGroup.removeAllViews()

            scope.launch {
                val response = withContext(Dispatchers.IO) {
                    SpendItemLabelApi.fetchOptions(email, chainProvider(), rawLabel)
                }
                // Skip stale results if this holder has been rebound to another item.
                if (chipGroup.tag != rawLabel) return@launch

                val defaultLabel = response.currentLabel?.takeIf { it.isNotBlank() }
                // The label returned by the server replaces the name only if the user has not set
                // a custom label.
                if (defaultLabel != null && !item.isCustomLabel) {
                    item.name = defaultLabel
                    item.isCustomLabel = response.currentIsCustom
                    tvName.text = defaultLabel
                }

                chipGroup.removeAllViews()

                response.options.forEach { label ->
                    val isSelected = label == item.name
                    chipGroup.addView(makeChip(label, item, checked = isSelected, custom = false))
                }

                // A name not among the options, such as a custom label, still gets its own checked
                // chip so the current choice stays visible.
                if (item.name.isNotBlank() && response.options.none { it == item.name }) {
                    chipGroup.addView(makeChip(item.name, item, checked = true, custom = false))
                }
                // This chip is not checkable; a tap only forwards the position to onWriteYourOwn.
                chipGroup.addView(makeChip("✎ Write your own", item, checked = false, custom = true))
            }
        }

        fun makeChip(
            label: String,
            item: ReceiptOcrService.ReceiptItem,
            checked: Boolean,
            custom: Boolean
        ): Chip {
            return Chip(chipGroup.context).apply {
                text = label
                isCheckable = !custom
                isChecked = checked
                isClickable = true
                setOnClickListener {
                    if (custom) {
                        bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(onWriteYourOwn)
                    } else {
                        // Picking a label changes the item in place and updates the name text,
                        // without notifying the adapter.
                        item.name = label
                        item.isCustomLabel = false
                        tvName.text = label
                    }
                }
            }
        }

        /**
         * Empty or unparseable text such as "abc" returns early and leaves the item unchanged. A
         * valid "2.40" sets both unitPrice and total to 2.4 and then calls onPriceChanged.
         */
        private fun commitPrice() {
            val pos = bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return
            val price = etPrice.text.toString().toDoubleOrNull() ?: return
            items[pos].unitPrice = price
            items[pos].total = price
            onPriceChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_receipt_line, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position])
    }

    /**
     * The count follows the shared list, so code that changes items must notify the adapter.
     */
    override fun getItemCount() = items.size
}
