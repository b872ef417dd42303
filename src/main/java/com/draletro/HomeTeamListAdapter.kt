/*
 * Shows team lists in a RecyclerView. submit replaces the backing list and redraws every row. Each
 * bound row shows its name, progress summary, id and owner badge, and sends taps to onClick and
 * long presses to onDelete.
 */
package com.draletro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draletro.teamwork.TeamList

class HomeTeamListAdapter(
    private val onClick: (TeamList) -> Unit,
    private val onDelete: (TeamList) -> Unit
) : RecyclerView.Adapter<HomeTeamListAdapter.VH>() {

    private val items = mutableListOf<TeamList>()

    /**
     * Clearing before adding means a repeated or empty submit never leaves stale rows;
     * notifyDataSetChanged then rebinds every row.
     */
    fun submit(lists: List<TeamList>) { items.clear(); items.addAll(lists); notifyDataSetChanged() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_team_list, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val list = items[position]
        holder.name.text = list.name
        val members = list.memberCount
        val memberLabel = if (members == 1) "member" else "members"
        // For example, 3 of 5 items checked with 1 member reads "3/5 items · 1 member".
        holder.meta.text = "${list.checkedCount}/${list.itemCount} items · $members $memberLabel"
        holder.code.text = list.id
        holder.badge.visibility = if (list.isOwner) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener { onClick(list) }
        // Returning true consumes the long press, so the click listener does not also fire.
        holder.itemView.setOnLongClickListener { onDelete(list); true }
    }

    override fun getItemCount(): Int = items.size

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val name: TextView = v.findViewById(R.id.tvTeamListName)
        val meta: TextView = v.findViewById(R.id.tvTeamListMeta)
        val code: TextView = v.findViewById(R.id.tvTeamListCode)
        val badge: TextView = v.findViewById(R.id.tvOwnerBadge)
    }
}
