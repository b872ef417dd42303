/*
 * Applies one list snapshot to the screen. It records owner and online state, replaces the items,
 * rebuilds the chips and the filtered adapter list, then switches between the live widgets and the
 * offline widgets. The lastKnownOnline value written here is what PollRunnable reads to choose its
 * next delay.
 */
package com.draletro

import android.view.View
import com.draletro.teamwork.TeamListSnapshot

class RefreshItemsJob(private val activity: TeamListDetailActivity, private val snap: TeamListSnapshot) {
    fun execute() {
        // Ownership is stored first, because every visibility choice below reads isOwner.
        activity.isOwner = snap.isOwner
        activity.lastKnownOnline = snap.isOnline

        activity.binding.tvDetailListName.text = snap.list.name
        activity.binding.btnShareCode.visibility = if (activity.isOwner) View.VISIBLE else View.GONE
        activity.binding.btnTeamListMenu.visibility = View.VISIBLE

        activity.teamItemsAll = snap.items
        // The counter uses all items, not the filtered ones; for example, 2 checked out of 5 shows
        // 2/5.
        activity.binding.tvDoneTotal.text = "${snap.items.count { it.isChecked }}/${snap.items.size}"
        // These calls run after teamItemsAll is assigned; the one filtered result feeds both the
        // adapter, which also receives the online flag, and the empty-state label.
        activity.buildTeamChips()
        val filtered = activity.filterTeamItems()
        activity.adapter.submit(filtered, snap.isOnline)
        activity.binding.tvDetailEmpty.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE

        if (snap.isOnline) {
            activity.binding.offlineBanner.visibility = View.GONE
            activity.binding.tvLiveStatus.visibility = View.VISIBLE
            activity.binding.tvLiveStatus.text = when {
                activity.isOwner -> "● LIVE · shared list"
                else -> "● LIVE · shared by ${snap.list.ownerEmail}"
            }
            activity.binding.tvLiveStatus.setTextColor(0xFF2F9E5B.toInt())
            activity.binding.tvTileStatus.text = "● Live"
            // Both branches attach the same shared drawable and then recolor it, so the tile
            // background is reused rather than recreated.
            activity.binding.tileTeamStatus.background = activity.teamStatusBg
            activity.teamStatusBg.setColor(0xFF2F9E5B.toInt())
            activity.binding.fabAddTeamItem.visibility = if (activity.isOwner) View.VISIBLE else View.GONE
        } else {
            activity.binding.tvLiveStatus.visibility = View.GONE
            activity.binding.offlineBanner.visibility = View.VISIBLE
            activity.binding.tvTileStatus.text = "■ Stopped"
            activity.binding.tileTeamStatus.background = activity.teamStatusBg
            activity.teamStatusBg.setColor(0xFFC43D2E.toInt())
            activity.binding.fabAddTeamItem.visibility = View.GONE
            // When the list is offline, only the owner gets the go-online button, and the owner's
            // subtitle depends on whether the pause was manual.
            if (activity.isOwner) {
                activity.binding.tvOfflineTitle.text = "● You're offline"
                activity.binding.tvOfflineSubtitle.text = if (snap.manuallyOffline)
                    "You set this list to offline. Tap below to make it live again."
                else
                    "Auto-paused after 1 hour of no changes. Tap below to bring it back online."
                activity.binding.btnGoOnline.visibility = View.VISIBLE
            } else {
                activity.binding.tvOfflineTitle.text = "● List is paused"
                activity.binding.tvOfflineSubtitle.text =
                    "The owner has paused this list. You'll be able to tick items again once they resume it."
                activity.binding.btnGoOnline.visibility = View.GONE
            }
        }
    }
}
