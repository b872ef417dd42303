/*
 * Shows repeat lists in a RecyclerView, each row with its name, a live item count and buttons that
 * pass the row's list back to the caller's callbacks. The caller replaces the whole data set
 * through submitList. Each holder keeps the LiveData and observer it registered, so bind and
 * onViewRecycled can remove them before the row shows another list. Without that, old observers
 * would keep writing a previous list's count into a reused row.
 */
package com.draletro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.draletro.model.RepeatList
import com.draletro.model.RepeatListItem

class RepeatListsAdapter(
    private val onUse: (RepeatList) -> Unit,
    private val onRename: (RepeatList) -> Unit,
    private val onDelete: (RepeatList) -> Unit,
    private val onPreview: (RepeatList) -> Unit,
    private val getItems: (Long) -> LiveData<List<RepeatListItem>>,
    private val owner: LifecycleOwner,
) : RecyclerView.Adapter<RepeatListsAdapter.VH>() {

    private var items: List<RepeatList> = emptyList()

    fun submitList(newItems: List<RepeatList>) {
        items = newItems
        // There is no diffing here, so every visible row rebinds and calls getItems again for its
        // list.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_repeat_list, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        // A pooled holder stops observing here, so it no longer updates a row that is off screen.
        holder.detachItemCount()
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        private val tvName: TextView = view.findViewById(R.id.tvRepeatListName)
        private val tvItemCount: TextView = view.findViewById(R.id.tvRepeatItemCount)
        private val btnUse: View = view.findViewById(R.id.btnUseRepeat)
        private val btnPreview: View = view.findViewById(R.id.btnPreviewRepeat)
        private val btnMenu: View = view.findViewById(R.id.btnRepeatMenu)

        /**
         * The source and observer are kept as a pair because removeObserver needs the same
         * observer instance on the same LiveData.
         */
        private var countSource: LiveData<List<RepeatListItem>>? = null
        private var countObserver: Observer<List<RepeatListItem>>? = null

        fun detachItemCount() {
            countSource?.let { src ->
                countObserver?.let { src.removeObserver(it) }
            }
            countSource = null
            countObserver = null
        }

        fun bind(repeatList: RepeatList) {
            // Clearing first matters because a holder can be bound again without being recycled,
            // such as after submitList.
            detachItemCount()
            tvName.text = repeatList.name
            // Item count is observed live; the observer is removed on rebind or recycle
            val source = getItems(repeatList.id)
            val observer = Observer<List<RepeatListItem>> { its ->
                tvItemCount.text = "${its.size} items"
            }
            // Observation is tied to owner, so the observer is also dropped once that lifecycle is
            // destroyed, even if the row is never recycled.
            source.observe(owner, observer)
            countSource = source
            countObserver = observer

            btnUse.setOnClickListener { onUse(repeatList) }
            btnPreview.setOnClickListener { onPreview(repeatList) }
            btnMenu.setOnClickListener {
                MaterialAlertDialogBuilder(itemView.context)
                    .setItems(arrayOf("\u270f\ufe0f  Rename", "\ud83d\uddd1\ufe0f  Delete")) { _, i ->
                        when (i) {
                            0 -> onRename(repeatList)
                            1 -> onDelete(repeatList)
                        }
                    }.show()
            }
        }
    }
}
