/*
 * Shows one shared team shopping list and keeps it in step with the server through TeamworkApi,
 * making each network call on an IO coroutine and handing each result to a job object on the main
 * thread. onResume starts a self-rescheduling poll that asks for a snapshot every 2 seconds while
 * the list is known to be online and every 30 seconds while it is offline, and onPause stops it.
 * Adding, ticking and deleting items, renaming, switching online, deleting and leaving each call
 * the server and then refresh the list or pass the outcome to a job. Leaving also saves the
 * returned items as a new local list through ShoppingRepository. Owner rights come from isOwner
 * for the item controls and from getAmOwner for the menu and the member dialogs.
 */
package com.draletro

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.lifecycleScope
import com.google.android.material.chip.Chip
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.draletro.database.ShoppingDatabase
import com.draletro.databinding.ActivityTeamListDetailBinding
import com.draletro.model.ShoppingItem
import com.draletro.model.ShoppingList
import com.draletro.repository.ShoppingRepository
import com.draletro.teamwork.CollaboratorBubbles
import com.draletro.teamwork.LeftItem
import com.draletro.teamwork.TeamItem
import com.draletro.teamwork.TeamMember
import com.draletro.teamwork.TeamMembersDialog
import com.draletro.teamwork.TeamworkApi
import com.draletro.teamwork.TeamworkHttpException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Most state is internal rather than private, and the job objects receive this activity, so they
 * can reach it.
 */
class TeamListDetailActivity : AppCompatActivity() {

    internal lateinit var binding: ActivityTeamListDetailBinding
    internal lateinit var adapter: TeamItemsAdapter

    internal lateinit var listId: String
    internal lateinit var listName: String
    private lateinit var passcode: String
    private lateinit var ownerEmail: String
    /**
     * The adapter reads this through isOwnerProvider on every call, so a later change takes effect
     * without building a new adapter.
     */
    internal var isOwner = false
    /**
     * Holds the unfiltered items from the last snapshot; filterTeamItems and buildTeamChips both
     * work from it.
     */
    internal var teamItemsAll: List<TeamItem> = emptyList()
    /**
     * Stays empty until loadMembers succeeds, so until then initials come from deriveInitials.
     */
    internal var members: List<TeamMember> = emptyList()
    /**
     * The value "All" means no filtering, and items with a blank category are grouped under
     * "General".
     */
    private var teamCategoryFilter = "All"
    /**
     * Lazy, so resources are read only after the activity has a context. The radius is 8 dp in
     * pixels, so at density 3.0 it is 24 px.
     */
    internal val teamStatusBg by lazy {
        GradientDrawable().apply { cornerRadius = 8f * resources.displayMetrics.density }
    }

    /**
     * Bound to the main looper, so the poll runs on the UI thread and refreshItems moves the
     * network call to IO itself.
     */
    internal val pollHandler = Handler(Looper.getMainLooper())
    internal val pollIntervalOnline = 2_000L
    internal val pollIntervalOffline = 30_000L
    // Start optimistically online until the server says otherwise.
    internal var lastKnownOnline = true

    /**
     * Each run starts a refresh and then reposts itself. The interval is read right after
     * refreshItems returns, before that snapshot arrives, so it uses the online state known from
     * earlier.
     */
    internal val pollRunnable = object : Runnable {
        override fun run() {
            refreshItems()
            val interval = if (lastKnownOnline) pollIntervalOnline else pollIntervalOffline
            pollHandler.postDelayed(this, interval)
        }
    }

    /**
     * Starts empty, and a built signature always holds at least "All|All", so the first call to
     * buildTeamChips always builds the chips.
     */
    private var lastChipSig = ""

    /**
     * Read from SharedPreferences on every access. A missing email gives "", which makes
     * loadMembers and refreshItems return without calling the server.
     */
    internal val userEmail: String
        get() = getSharedPreferences("user_prefs", Context.MODE_PRIVATE).getString("email", "") ?: ""

    /**
     * Returns false whenever ownerEmail is blank, so a missing owner_email extra never makes the
     * user an owner here.
     */
    private fun getAmOwner(): Boolean =
        ownerEmail.isNotBlank() && ownerEmail.equals(userEmail, ignoreCase = true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding   = ActivityTeamListDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = ""
        // Posting defers the icon and listener to a later main-thread message, after
        // setSupportActionBar has set up the toolbar.
        binding.toolbar.post {
            binding.toolbar.navigationIcon =
                ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
            binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        }

        // List details passed in by the caller.
        listId     = intent.getStringExtra("list_id") ?: ""
        listName   = intent.getStringExtra("list_name") ?: ""
        passcode   = intent.getStringExtra("passcode") ?: ""
        // A missing extra becomes "". A blank listId makes the load and refresh methods return
        // early.
        ownerEmail = intent.getStringExtra("owner_email") ?: ""
        // Computed here with an exact string match until each snapshot brings the server's answer.
        // It drives the add and share buttons and the adapter. The menu and leave checks use
        // getAmOwner instead, which re-reads the stored email on each call and ignores case.
        isOwner    = ownerEmail == userEmail

        binding.tvDetailListName.text = listName
        // Written once from the first isOwner value and not updated here when a snapshot changes
        // it.
        binding.tvDetailListMeta.text = if (isOwner) "You're the owner · $listId"
                                        else "Owner: $ownerEmail · $listId"

        // Every lambda reads the activity's fields when it is called, so members loaded later
        // change the initials and colours at the next bind.
        adapter = TeamItemsAdapter(
            isOwnerProvider = { isOwner },
            onToggle  = { item, checked -> toggleItem(item, checked) },
            onDelete  = { item -> confirmDeleteItem(item) },
            initialsFor = { email ->
                members.find { it.email.equals(email, ignoreCase = true) }?.initials
                    ?: deriveInitials(email)
            },
            colorForEmail = { email -> CollaboratorBubbles.colorForMember(email, members) }
        )
        binding.rvTeamItems.layoutManager = LinearLayoutManager(this)
        binding.rvTeamItems.adapter = adapter

        // Set only here from the first isOwner value.
        binding.fabAddTeamItem.visibility = if (isOwner) View.VISIBLE else View.GONE
        binding.btnShareCode.visibility   = if (isOwner) View.VISIBLE else View.GONE
        binding.btnTeamListMenu.visibility = View.VISIBLE
        binding.fabAddTeamItem.setOnClickListener { showAddItemDialog() }
        binding.btnShareCode.setOnClickListener   { shareCode() }
        binding.btnTeamListMenu.setOnClickListener { showMenu(it) }
        binding.tileMealIdeas.setOnClickListener {
            startActivity(Intent(this, MealsActivity::class.java))
        }
        binding.llCollabBubbles.setOnClickListener {
            // After the dialog the member list is reloaded, so changes made there show in the
            // bubbles.
            TeamMembersDialog.show(this, listId, userEmail, getAmOwner()) { loadMembers() }
        }
        binding.tileTeamStatus.setOnClickListener {
            TeamMembersDialog.show(this, listId, userEmail, getAmOwner()) { loadMembers() }
        }
        binding.btnGoOnline.setOnClickListener { setOnline(true) }
    }

    override fun onResume() {
        super.onResume()
        // Loads once at once instead of waiting for the first poll.
        refreshItems()
        loadMembers()
        // Removing before posting keeps a repeated resume from queuing a second chain. The first
        // poll always waits 2 seconds, whatever the last known state.
        pollHandler.removeCallbacks(pollRunnable)
        pollHandler.postDelayed(pollRunnable, pollIntervalOnline)
    }

    internal fun loadMembers() {
        if (userEmail.isBlank() || listId.isBlank()) return
        lifecycleScope.launch(Dispatchers.IO) {
            // On any failure the coroutine ends without a message and the previous members stay in
            // place.
            val mems = try {
                TeamworkApi.getMembers(listId, userEmail)
            } catch (e: Exception) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                LoadMembersRenderJob(this@TeamListDetailActivity, mems).execute()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Only the pending post is removed. A refresh already running in lifecycleScope still
        // finishes and hands its result on.
        pollHandler.removeCallbacks(pollRunnable)
    }

    internal fun refreshItems() {
        if (userEmail.isBlank() || listId.isBlank()) return
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val snapshot = TeamworkApi.getSnapshot(listId, userEmail)
                withContext(Dispatchers.Main) {
                    RefreshItemsJob(this@TeamListDetailActivity, snapshot).execute()
                }
            } catch (e: Exception) {
                // code is null for any exception that is not a TeamworkHttpException.
                val code = (e as? TeamworkHttpException)?.code
                withContext(Dispatchers.Main) {
                    // The list is gone or access was revoked: RefreshErrorJob says so and closes.
                    RefreshErrorJob(this@TeamListDetailActivity, code).execute()
                }
            }
        }
    }

    /**
     * For example, with the filter set to "General", an item whose category is blank passes and an
     * item in "Dairy" does not.
     */
    internal fun filterTeamItems(): List<TeamItem> =
        if (teamCategoryFilter == "All") teamItemsAll
        else teamItemsAll.filter { item ->
            val cat = item.category.ifBlank { "General" }
            cat == teamCategoryFilter
        }

    internal fun buildTeamChips() {
        // For item categories "Dairy", "" and "Dairy" this gives [Dairy, General], so the chips
        // are All, Dairy and General and the signature is "All|All,Dairy,General".
        val dynamic = teamItemsAll.map { it.category.ifBlank { "General" } }
            .distinct().sorted()
        val chips = listOf("All") + dynamic
        // If the chosen category no longer appears in any item, the filter goes back to "All" so
        // the list never shows an empty filtered view.
        if (teamCategoryFilter != "All" && teamCategoryFilter !in dynamic) {
            teamCategoryFilter = "All"
        }
        val sig = "$teamCategoryFilter|" + chips.joinToString(",")
        // Polling calls this every few seconds, so an unchanged signature skips removing and
        // recreating the chip views.
        if (sig == lastChipSig) return
        lastChipSig = sig
        binding.llTeamChips.removeAllViews()
        // The row appears only with two or more categories. With one category, "All" would show
        // the same items.
        binding.teamChipsScroll.visibility = if (dynamic.size > 1) View.VISIBLE else View.GONE
        val density = resources.displayMetrics.density
        for (cat in chips) {
            val selected = cat == teamCategoryFilter
            val chip = Chip(this).apply {
                text = cat
                isCheckable = true
                isChecked = selected
                setChipBackgroundColorResource(R.color.chip_background_selector)
                setTextColor(getColorStateList(R.color.chip_text_selector))
                setEnsureMinTouchTargetSize(false)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { marginEnd = (6 * density).toInt() }
                // The filter is part of the signature, so the rebuild after a click always runs
                // and redraws which chip is checked.
                setOnClickListener {
                    teamCategoryFilter = cat
                    adapter.submit(filterTeamItems(), lastKnownOnline)
                    buildTeamChips()
                }
            }
            binding.llTeamChips.addView(chip)
        }
    }

    /** Switch the list online/offline and adopt the new state immediately. */
    private fun setOnline(online: Boolean) {
        // lastKnownOnline changes only after the server accepts the request. On failure it keeps
        // its old value and a snackbar shows the error.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                TeamworkApi.setOnline(listId, userEmail, online)
                withContext(Dispatchers.Main) {
                    // Set before the refresh, so the next poll run picks the interval for the new
                    // state.
                    lastKnownOnline = online
                    // The snapshot redraws the status tile, the live line and the offline banner.
                    refreshItems()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Snackbar.make(binding.root, "Couldn't change status: ${e.message}", Snackbar.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun showAddItemDialog() {
        val view   = layoutInflater.inflate(R.layout.dialog_team_add_item, null)
        val etName = view.findViewById<EditText>(R.id.etTeamItemName)
        val etQty  = view.findViewById<EditText>(R.id.etTeamItemQty)
        MaterialAlertDialogBuilder(this)
            .setTitle("Add item")
            .setView(view)
            .setPositiveButton("Add") { _, _ ->
                val name = etName.text.toString().trim()
                // An empty quantity becomes "1", and an empty name closes the dialog without
                // adding anything.
                val qty  = etQty.text.toString().trim().ifBlank { "1" }
                if (name.isNotBlank()) addItem(name, qty)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun addItem(name: String, qty: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // New items always go in the "General" category.
                TeamworkApi.addItem(listId, userEmail, name, qty, "General")
                withContext(Dispatchers.Main) { AddItemRefresh(this@TeamListDetailActivity).run() }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { AddItemFailure(this@TeamListDetailActivity, e).run() }
            }
        }
    }

    // Derive initials from email (fallback for members not yet loaded)
    private fun deriveInitials(email: String): String {
        val beforeAt = email.substringBefore("@").filter { it.isLetterOrDigit() }
        return when {
            beforeAt.length >= 2 -> beforeAt.take(2).uppercase()
            else -> beforeAt.uppercase().ifBlank { "?" }
        }
    }

    private fun toggleItem(item: TeamItem, checked: Boolean) {
        // If someone else ticked it, only they or the owner can un-tick it.
        val tickedBy = item.checkedBy
        // Only un-ticking is limited. An item with no checkedBy, or one the current user ticked,
        // can be un-ticked by anyone, and the owner can un-tick any item.
        if (!checked && !isOwner && tickedBy != null && !tickedBy.equals(userEmail, ignoreCase = true)) {
            Snackbar.make(binding.root, "Only whoever ticked this — or the owner — can un-tick it.", Snackbar.LENGTH_SHORT).show()
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                TeamworkApi.toggleItem(listId, userEmail, item.id, checked)
                // Refreshing after success and after failure redraws the row from the server's
                // state either way.
                withContext(Dispatchers.Main) { refreshItems() }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { refreshItems() }
            }
        }
    }

    private fun confirmDeleteItem(item: TeamItem) {
        MaterialAlertDialogBuilder(this)
            .setTitle("Remove item?")
            .setMessage("Remove \"${item.name}\" from the list?")
            .setPositiveButton("Remove") { _, _ ->
                CoroutineScope(Dispatchers.IO).launch {
                    // Unlike the other jobs, this one runs on the IO coroutine and not inside
                    // withContext(Dispatchers.Main).
                    ConfirmDeleteItem(this@TeamListDetailActivity, item).run()
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun shareCode() {
        // The invite event is recorded before the chooser opens, whether or not the user then
        // shares.
        FunnelEvents.inviteSent(this, listId)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "Join my Pantry list: \"$listName\"")
            putExtra(Intent.EXTRA_TEXT,
                "I'm keeping our shopping list in Pantry so we're both looking at the same one. " +
                "Add something and it shows up on my phone straight away — and if you tick it off " +
                "in the aisle, I'll see it, so we stop buying two of everything.\n\n" +
                "Join \"$listName\" with this code: $listId\n\n" +
                "Get Pantry: https://download.example\n" +
                "Then open Pantry → + New team list → enter the code."
            )
        }
        // The chooser lets the user pick the app, and the text carries listId as the join code.
        startActivity(Intent.createChooser(intent, "Share List ID"))
    }

    private fun showMenu(anchor: View) {
        val popup = PopupMenu(this, anchor)
        // Item ids map to actions in the listener below: 1 delete, 2 leave, 3 share, 4 set
        // offline, 5 set online, 6 rename, 7 options. The third argument sets the position. An
        // owner sees only one of 4 and 5, depending on lastKnownOnline.
        if (getAmOwner()) {
            popup.menu.add(0, 6, 0, "Rename list")
            if (lastKnownOnline) popup.menu.add(0, 4, 1, "Set list offline")
            else popup.menu.add(0, 5, 1, "Set list online")
            popup.menu.add(0, 3, 2, "Share list")
            popup.menu.add(0, 7, 3, "Team list options")
            popup.menu.add(0, 1, 4, "Delete list")
        } else {
            popup.menu.add(0, 3, 0, "Share list")
            popup.menu.add(0, 7, 1, "Team list options")
            popup.menu.add(0, 2, 2, "Leave team list")
        }
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                3   -> shareCode()
                4   -> setOnline(false)
                5   -> setOnline(true)
                6   -> showRenameDialog()
                7   -> {
                    TeamMembersDialog.show(this, listId, userEmail, getAmOwner()) { loadMembers() }
                }
                1   -> confirmDelete()
                2   -> confirmLeave()
            }
            // Returning true marks the click as handled for every id.
            true
        }
        popup.show()
    }

    private fun showCodes() {
        MaterialAlertDialogBuilder(this)
            .setTitle("\"$listName\"")
            .setMessage("List ID:  $listId\n\nShare List ID to invite someone.")
            .setPositiveButton("Share") { _, _ -> shareCode() }
            .setNegativeButton("Close", null)
            .show()
    }

    private fun showRenameDialog() {
        val et = EditText(this).apply {
            setText(listName)
            // Puts the cursor after the current name so it can be edited at once.
            setSelection(text.length)
            setPadding(48, 24, 48, 24)
            setTextColor(getColor(R.color.pantry_ink))
        }
        MaterialAlertDialogBuilder(this)
            .setTitle("Rename list")
            .setView(et)
            .setPositiveButton("Save") { _, _ ->
                val newName = et.text.toString().trim()
                // A blank or unchanged name sends no request.
                if (newName.isNotBlank() && newName != listName) renameList(newName)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun renameList(newName: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                TeamworkApi.renameList(listId, userEmail, newName)
                withContext(Dispatchers.Main) { RenameListJob(this@TeamListDetailActivity, newName).execute() }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { RenameErrorJob(this@TeamListDetailActivity, e).execute() }
            }
        }
    }

    private fun confirmDelete() {
        MaterialAlertDialogBuilder(this)
            .setTitle("Delete \"$listName\"?")
            .setMessage("This permanently removes the list for you and everyone you shared it with.")
            .setPositiveButton("Delete") { _, _ -> leaveOrDelete() }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun confirmLeave() {
        MaterialAlertDialogBuilder(this)
            .setTitle("Leave \"$listName\"?")
            .setMessage("You'll stop getting updates to this list. A personal copy of the items will be saved to your lists. The owner can re-share the code if you want to rejoin.")
            .setPositiveButton("Leave") { _, _ -> leaveWithCopy() }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun leaveOrDelete() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                TeamworkApi.leaveOrDelete(listId, userEmail)
                // Both outcomes are passed to job objects on the main thread.
                withContext(Dispatchers.Main) { LeaveOrDeleteFinish(this@TeamListDetailActivity).run() }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { LeaveOrDeleteFailure(this@TeamListDetailActivity, e).run() }
            }
        }
    }

    // Guards against leave firing twice.
    internal var leaving = false

    private fun leaveWithCopy() {
        if (leaving) return
        // A local check against the stored email. The server's role in the response is checked
        // again below, because the local value can be stale.
        if (getAmOwner()) {
            Snackbar.make(binding.root,
                "You own this list — leaving would delete it for everyone. Use List options to delete it instead.",
                Snackbar.LENGTH_LONG).show()
            return
        }
        leaving = true

        // Stop polling while leaving.
        pollHandler.removeCallbacks(pollRunnable)

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = TeamworkApi.leaveList(listId, userEmail)
                // Compared with the exact lowercase string "owner".
                if (response.role == "owner") {
                    // The server reports this user as the owner, so the list is not left.
                    withContext(Dispatchers.Main) {
                        leaving = false
                        Snackbar.make(binding.root,
                            "You own this list — leaving would delete it for everyone. Use List options to delete it instead.",
                            Snackbar.LENGTH_LONG).show()
                    }
                    return@launch
                }
                // A blank name from the server falls back to the name this screen was opened with.
                val name = response.listName.ifBlank { listName }
                val items = response.items
                // Saved on the IO coroutine before the farewell job runs, so the copy already
                // exists when that job starts.
                savePersonalCopy(name, items)
                withContext(Dispatchers.Main) { LeaveWithCopyFarewell(this@TeamListDetailActivity).run() }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    // Resume polling: it restarts at the online interval whatever the last known
                    // state was. The next run then picks the interval.
                    pollHandler.removeCallbacks(pollRunnable)
                    LeaveWithCopyFailure(this@TeamListDetailActivity, e).run()
                }
            }
        }
    }

    /**
     * Opens the database, inserts one new list and then each item under the returned id. sortOrder
     * follows the server's order, so the third item gets 2. With no items the new list is still
     * created, empty.
     */
    private suspend fun savePersonalCopy(name: String, items: List<LeftItem>) {
        val appCtx = applicationContext
        val db = ShoppingDatabase.getDatabase(appCtx)
        val repo = ShoppingRepository(
            db.shoppingItemDao(), db.shoppingListDao(), db.customCategoryDao(), db.repeatListDao(), appCtx
        )
        val newListId = repo.insertList(ShoppingList(name = name))
        items.forEachIndexed { index, item ->
            repo.insert(
                ShoppingItem(
                    listId = newListId,
                    name = item.name,
                    quantity = item.quantity,
                    category = item.category,
                    isChecked = item.isChecked,
                    sortOrder = index
                )
            )
        }
    }
}
