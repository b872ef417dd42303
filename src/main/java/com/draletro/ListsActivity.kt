/*
 * Runs the lists home screen: a time-of-day greeting with the user's initial, the user's own
 * shopping lists, a Team Lists section, a cloud-sync status line and the dialogs for creating,
 * editing, deleting, templating and joining lists. List data comes from the ShoppingViewModel
 * LiveData: allLists goes through showOwnLists into the adapter, the empty state and the subtitle,
 * and activeListId drives the row highlight. Team-list linking is read from the "teamwork_links"
 * preferences, where a key list_<id>_team holds the server team id for a local list. onResume
 * registers the user_prefs listener, starts both pollers and triggers the background fetches, and
 * onPause stops them. Network and database work is handed to work functions that receive this
 * activity.
 */
package com.draletro

import android.app.DatePickerDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.draletro.databinding.ActivityListsBinding
import com.draletro.model.RepeatList
import com.draletro.model.ShoppingList
import com.draletro.nav.BottomNavHelper
import com.draletro.sync.SyncManager
import com.draletro.sync.SyncPoller
import com.draletro.viewmodel.ShoppingViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists screen - shows all shopping lists,
 * lets user pick an active list, create new lists, and manage repeat lists.
 */
class ListsActivity : AppCompatActivity() {

    /**
     * Assigned first thing in onCreate; every view access below depends on it.
     */
    internal lateinit var binding: ActivityListsBinding
    /**
     * Created in setupListsRecyclerView, which onCreate runs before observeData, so the observers
     * never see it uninitialised.
     */
    internal lateinit var listsAdapter: ShoppingListsAdapter
    /**
     * Assigned in setupNav, the last step of onCreate; callbacks that may run earlier or
     * off-screen check isInitialized before using it.
     */
    internal lateinit var navHelper: BottomNavHelper
    /**
     * Shared, activity-scoped view model that holds the lists, the active list id and the create,
     * rename, delete and template operations.
     */
    internal val viewModel: ShoppingViewModel by viewModels()
    // Sync poller - started and stopped with this screen's resume/pause.
    private val syncPoller by lazy { SyncPoller(applicationContext) }

    // Suspension poller - started and stopped with this screen's resume/pause.
    private val suspensionPoller by lazy { SuspensionPoller(this) }

    /**
     * Formats the list date in the dialogs as abbreviated weekday, day of month without padding,
     * abbreviated month and four-digit year, in the device locale; used by both the create and the
     * edit dialog.
     */
    private val dateFormat = SimpleDateFormat("EEE d MMM yyyy", Locale.getDefault())

    // Reacts when first_name or email is written into user_prefs
    // after the activity has already been created.
    private val userPrefs by lazy { getSharedPreferences("user_prefs", MODE_PRIVATE) }
    /**
     * Kept in a field because SharedPreferences holds change listeners weakly, and a lambda passed
     * inline could be collected; it is registered in onResume and unregistered in onPause.
     */
    private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        when (key) {
            "first_name" -> runOnUiThread {
                // The greeting and the drawer's user section are both rebuilt so a newly written
                // first name shows in both places.
                setupGreeting()
                if (::navHelper.isInitialized) navHelper.refreshUserSection()
            }
            "email" -> {
                // Email becoming available means we can now try the server name lookup
                val name = userPrefs.getString("first_name", "") ?: ""
                // The server lookup only runs while no first name is stored, so an existing local
                // name is never overwritten from here.
                if (name.isBlank()) loadNameFromServer()
                // Also sync avatar from server
                syncAvatar()
            }
        }
    }

    // ------------------------------------------------------------------
    // Team Lists section
    // ------------------------------------------------------------------
    internal val teamListsAdapter: HomeTeamListAdapter = HomeTeamListAdapter(
        onClick = { tl ->
            // If the current user is the owner AND there's a local ShoppingList
            // mirroring this team list, navigate to MainActivity. Otherwise
            // go to TeamListDetailActivity.
            val localListId = if (tl.isOwner) localListIdForTeam(tl.id) else null
            if (localListId != null) {
                // Owner case with a local mirror: the mirrored list is made active first so
                // MainActivity opens on it.
                viewModel.setActiveList(localListId)
                val intent = Intent(this, MainActivity::class.java)
                // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
                // stacking a new one.
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                startActivity(intent)
            } else {
                // Collaborators, and owners without a local link, get the server-backed detail
                // screen; its extras carry the id, name, share code and owner email.
                val intent = Intent(this, TeamListDetailActivity::class.java)
                intent.putExtra("list_id",     tl.id)
                intent.putExtra("list_name",   tl.name)
                intent.putExtra("passcode",    tl.passcode)
                intent.putExtra("owner_email", tl.ownerEmail)
                startActivity(intent)
            }
        },
        onDelete = { tl ->
            confirmDeleteTeamList(tl)
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding is inflated before any setup call, since each of them reads views from it.
        binding = ActivityListsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Use the toolbar's built-in navigationIcon + Toolbar.setNavigationOnClickListener
        // instead of supportActionBar.setHomeAsUpIndicator/setDisplayHomeAsUpEnabled.
        setSupportActionBar(binding.toolbar)
        // The up arrow is disabled because the toolbar's navigation icon is reused as the drawer
        // button below.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.title = ""
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, com.draletro.R.drawable.ic_hamburger_cream)
        binding.toolbar.setNavigationOnClickListener { openNavDrawer() }
        // Also wire the inline drawer button
        binding.btnDrawer.setOnClickListener { openNavDrawer() }

        // Order matters: the adapter must exist before observeData attaches observers that call
        // it, and setupNav comes last, so drawer taps only work once the views are ready.
        setupGreeting()
        setupListsRecyclerView()
        setupButtons()
        observeData()
        setupNav()
    }

    /** Bottom-nav setup - drawer pull-up + taps for all destinations. */
    private fun setupNav() {
                // Marks HOME as the current destination in the shared bottom navigation.
                navHelper = BottomNavHelper(this, BottomNavHelper.Screen.HOME)
        navHelper.setup(binding.navInclude)
        // Tapping the user section closes the drawer before opening the account screen, so the
        // drawer is not left open behind it.
        binding.navInclude.drawerUserSection.setOnClickListener {
            navHelper.close(binding.navInclude.navFab, binding.navInclude.navBottomSheet, binding.navInclude.navScrim)
            startActivity(android.content.Intent(this, AccountActivity::class.java))
        }
    }

    private fun openNavDrawer() {
                navHelper.open(binding.navInclude.navFab, binding.navInclude.navBottomSheet, binding.navInclude.navScrim)
    }

    override fun onBackPressed() {
        // Back first closes an open nav drawer and only leaves the screen when the drawer is
        // already closed.
        if (navHelper.isOpen()) {
                navHelper.close(binding.navInclude.navFab, binding.navInclude.navBottomSheet, binding.navInclude.navScrim)
        } else {
            super.onBackPressed()
        }
    }

    // ------------------------------------------------------------------
    // Greeting + avatar
    // ------------------------------------------------------------------

    internal fun setupGreeting() {
        // Reads directly from user_prefs every call, so it reflects the latest first name and
        // guest flag.
        val prefs = getSharedPreferences("user_prefs", MODE_PRIVATE)
        val firstName = prefs.getString("first_name", "") ?: ""
        val isGuest = prefs.getBoolean("is_guest", false)

        // Uses the device's local 24-hour clock: hours 0 to 11 give morning, 12 to 16 afternoon,
        // and 17 onwards evening; for example 16:59 is still afternoon.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val greeting = when {
            hour < 12 -> "Good morning,"
            hour < 17 -> "Good afternoon,"
            else      -> "Good evening,"
        }
        binding.tvGreeting.text = greeting

        // Use real name if available, otherwise show "Friend"
        val nameDisplay = when {
            // A stored name is shown with a trailing full stop; a blank or missing name falls back
            // to "Friend.".
            firstName.isNotBlank() -> firstName + "."
            else                   -> "Friend."
        }
        binding.tvGreetingName.text = nameDisplay

        val initials = when {
            // Only the first character is shown, uppercased; without a name the avatar shows "P".
            firstName.isNotBlank() -> firstName.take(1).uppercase()
            else                   -> "P"
        }
        binding.tvAvatar.text = initials

        // The listener is reassigned on every call, which is harmless because setupGreeting
        // replaces it rather than adding another.
        binding.tvAvatar.setOnClickListener {
            startActivity(Intent(this, AccountActivity::class.java))
        }
    }

    /**
     * Fetch the user's display name from the server in the background.
     * Does nothing when no email is stored.
     */
    private fun loadNameFromServer() {
        val prefs = getSharedPreferences("user_prefs", MODE_PRIVATE)
        val email = prefs.getString("email", "") ?: ""
        // Without a stored email there is nothing to look up, so no coroutine is started.
        if (email.isBlank()) return
        // lifecycleScope cancels the lookup if the activity is destroyed; the three-argument
        // overload does the actual request and storage.
        lifecycleScope.launch(Dispatchers.IO) {
            loadNameFromServer(email, this@ListsActivity, prefs)
        }
    }

    /** Sync the avatar from the server, in background. */
    private fun syncAvatar() {
        val email = userPrefs.getString("email", "") ?: ""
        if (email.isBlank()) return
        // Runs in a standalone IO scope that is not tied to this activity's lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            val changed = AvatarManager.sync(applicationContext, email)
            // The drawer is only refreshed when the sync reports a change, and the refresh
            // switches to the main thread because it touches views.
            if (changed) withContext(Dispatchers.Main) {
                if (::navHelper.isInitialized) navHelper.refreshUserSection()
            }
        }
    }

    // ------------------------------------------------------------------
    // Lists screen data
    // ------------------------------------------------------------------

    internal fun updateSubtitle(lists: List<ShoppingList>) {
        val now = Calendar.getInstance()
        // The weekday is uppercased in the device locale, giving a subtitle shaped like "<WEEKDAY>
        // · 3 LISTS ACTIVE".
        val dayName = java.text.SimpleDateFormat("EEEE", java.util.Locale.getDefault())
            .format(now.time).uppercase()
        val count = lists.size
        // The plural S is dropped only for exactly one list, so 0 lists reads "0 LISTS ACTIVE" and
        // 1 reads "1 LIST ACTIVE".
        binding.tvListsSub.text = "$dayName \u00b7 $count LIST${if (count != 1) "S" else ""} ACTIVE"
    }

    /** Shows [lists] under MY LISTS, or the empty state when none is left. */
    internal fun showOwnLists(lists: List<ShoppingList>) {
        // Hide any list that's mirrored as a team-list - those are
        // surfaced in the Team Lists section, not in MY LISTS.
        val prefs = getSharedPreferences("teamwork_links", android.content.Context.MODE_PRIVATE)
        // A list whose list_<id>_team value is missing or blank counts as a plain own list; for
        // example id 7 with a non-blank list_7_team is hidden here.
        val pureOwnerLists = lists.filter { l ->
            val team = prefs.getString("list_${l.id}_team", "") ?: ""
            team.isBlank()
        }
        // The empty state, the list visibility and the subtitle all use the filtered list, so
        // team-linked lists are not counted as active.
        listsAdapter.submitList(pureOwnerLists)
        val isEmpty = pureOwnerLists.isEmpty()
        binding.emptyListsState.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.rvLists.visibility         = if (isEmpty) View.GONE  else View.VISIBLE
        updateSubtitle(pureOwnerLists)
    }

    private fun setupListsRecyclerView() {
                // Starts with -1 when the view model has no active id yet; the activeListId
                // observer replaces it once a value arrives.
                listsAdapter = ShoppingListsAdapter(
            activeListId = viewModel.activeListId.value ?: -1L,
            onOpen = { shoppingList ->
                // Set active and go to MainActivity to view items
                viewModel.setActiveList(shoppingList.id)
                val intent = Intent(this, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                startActivity(intent)
            },
            onRename = { shoppingList ->
                showEditListDialog(shoppingList)
            },
            onDelete = { shoppingList ->
                confirmDeleteList(shoppingList)
            },
            onSaveAsRepeat = { shoppingList ->
                showSaveAsRepeatDialog(shoppingList)
            }
        )
        // Both RecyclerViews get a vertical LinearLayoutManager; the team adapter is a field, so
        // it exists before this runs.
        binding.rvLists.adapter = listsAdapter
        binding.rvLists.layoutManager = LinearLayoutManager(this)
        // Team Lists section
        binding.rvTeamLists.adapter = teamListsAdapter
        binding.rvTeamLists.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Long-press handler for a team list card.
     *
     * Owners are offered to delete the list for everyone; everyone else
     * is offered to leave it.
     */
    private fun confirmDeleteTeamList(tl: com.draletro.teamwork.TeamList) {
        // Without a signed-in email neither delete nor leave can run, so no dialog is shown at
        // all.
        val prefs = getSharedPreferences("user_prefs", MODE_PRIVATE)
        val myEmail = prefs.getString("email", "") ?: ""
        if (myEmail.isBlank()) return

        val isOwner = tl.isOwner
        val title = if (isOwner) "Delete team list?" else "Leave team list?"
        // The message shown depends on ownership, matching the two different outcomes of the
        // positive button.
        val msg = if (isOwner)
            "\"${tl.name}\" will be permanently deleted for you and everyone you shared it with."
        else
            "You'll stop getting updates to this list. A personal copy of the items will be saved to your lists. The owner can re-share the code if you want to rejoin."

        // The positive button sends owners to deleteTeamListAsOwner and everyone else to
        // leaveTeamListAsCollaborator.
        com.google.android.material.dialog.MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton(if (isOwner) "Delete" else "Leave") { _, _ ->
                if (isOwner) deleteTeamListAsOwner(tl, myEmail)
                else leaveTeamListAsCollaborator(tl, myEmail)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun deleteTeamListAsOwner(tl: com.draletro.teamwork.TeamList, ownerEmail: String) {
        // The work function runs on IO in a scope not tied to the activity, so it continues after
        // the dialog and screen are gone.
        CoroutineScope(Dispatchers.IO).launch {
            deleteTeamListAsOwnerWork(tl, ownerEmail, this@ListsActivity)
        }
    }

    private fun leaveTeamListAsCollaborator(tl: com.draletro.teamwork.TeamList, myEmail: String) {
        // Same pattern as the owner delete, but leaving is handled by leaveTeamListWork.
        CoroutineScope(Dispatchers.IO).launch {
            leaveTeamListWork(tl, myEmail, this@ListsActivity)
        }
    }

    /**
     * Look up the local ShoppingList.id whose team_id link points at this
     * server-side team list id. Returns null if no link matches.
     */
    internal fun localListIdForTeam(teamId: String): Long? {
        // Reverse lookup over the same list_<id>_team entries that showOwnLists uses for
        // filtering.
        val prefs = getSharedPreferences("teamwork_links", android.content.Context.MODE_PRIVATE)
        // Scan list_<id>_team entries for one whose value matches.
        for ((k, v) in prefs.all) {
            // Returns the first matching entry in the order prefs.all yields them; if several
            // local lists point at one team, which one wins is not fixed.
            if (k.endsWith("_team") && v == teamId) {
                // For key "list_42_team" this yields "42" and returns 42; a non-numeric middle
                // returns null at once instead of scanning further.
                val listIdStr = k.removePrefix("list_").removeSuffix("_team")
                return listIdStr.toLongOrNull()
            }
        }
        return null
    }

    /**
     * Fetches all Team Lists for this user in the background. Hides the
     * whole section when no email is stored.
     */
    internal fun loadTeamLists() {
        // The email check decides between hiding the section and fetching; a later sign-in shows
        // it again on the next onResume.
        val prefs = getSharedPreferences("user_prefs", MODE_PRIVATE)
        val email = prefs.getString("email", "") ?: ""
        if (email.isBlank()) {
            binding.teamListsSection.visibility = View.GONE
            return
        }

        // Fetching and rendering the section are done by the two-argument overload inside
        // lifecycleScope, so leaving the screen cancels it.
        lifecycleScope.launch(Dispatchers.IO) {
            loadTeamLists(email, this@ListsActivity)
        }
    }

    override fun onResume() {
        super.onResume()
        // Register so name updates that arrive in the background
        // trigger a refresh of the greeting + drawer.
        userPrefs.registerOnSharedPreferenceChangeListener(prefsListener)
        // Each resume retries the name and avatar lookups, which return early while no email is
        // stored.
        loadNameFromServer()
        syncAvatar()
        // Reloads the active list id from preferences, so a list chosen on another screen is
        // highlighted here.
        viewModel.syncActiveListFromPrefs()
        loadTeamLists()
        // Bubbles and both pollers only run while this screen is in the foreground; onPause stops
        // them.
        com.draletro.BubbleManager.attach(this)
        syncPoller.start()
        suspensionPoller.start()
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume: the listener is dropped and both pollers are stopped while paused.
        userPrefs.unregisterOnSharedPreferenceChangeListener(prefsListener)
        syncPoller.stop()
        suspensionPoller.stop()
    }

    private fun observeData() {
                // Each new lists emission is filtered and rendered by showOwnLists.
                viewModel.allLists.observe(this) { lists -> showOwnLists(lists) }
                // A full refresh is needed because changing the active id can change the highlight
                // on any row.
                viewModel.activeListId.observe(this) { id -> listsAdapter.activeListId = id; listsAdapter.notifyDataSetChanged() }
        // Observe cloud back-up status
        SyncManager.status.observe(this) { status ->
            binding.tvSyncStatus.text = when (status) {
                // The ellipsis, tick and dash are Unicode escapes; any other status, including
                // null, clears the label.
                SyncManager.Status.SYNCING -> "SYNCING\u2026"
                SyncManager.Status.SYNCED  -> "SYNCED \u2713"
                SyncManager.Status.ERROR   -> "SYNC FAILED \u2014 WILL RETRY"
                else                       -> ""
            }
        }
    }

    private fun setupButtons() {
        // A new list is created on its own screen rather than through showCreateListDialog.
        binding.btnNewList.setOnClickListener {
            startActivity(Intent(this, CreateListActivity::class.java))
        }
        // The repeat button opens the template screen, and the team button opens the join dialog.
        binding.btnCreateRepeat.setOnClickListener {
            showRepeatListsDialog()
        }
        binding.btnNewTeamList.setOnClickListener {
            showJoinTeamListDialog()
        }
    }

    /**
     * Join a team list by 6-char share code.
     */
    private fun showJoinTeamListDialog() {
        val prefs = getSharedPreferences("user_prefs", MODE_PRIVATE)
        val email = prefs.getString("email", "") ?: ""
        // Joining needs the signed-in email, so guests get a Snackbar instead of the dialog.
        if (email.isBlank()) {
            Snackbar.make(binding.root, "Sign in to join a team list", Snackbar.LENGTH_LONG).show()
            return
        }

        val v = layoutInflater.inflate(R.layout.dialog_join_team_list, null)
        val etCode = v.findViewById<EditText>(R.id.etJoinCode)

        com.google.android.material.dialog.MaterialAlertDialogBuilder(this)
            .setTitle("New team list")
            .setMessage("Enter the 6-character share code from the list owner.")
            .setView(v)
            .setPositiveButton("Join") { _, _ ->
                val code = etCode.text?.toString()?.trim()?.uppercase() ?: ""
                // The code is trimmed and uppercased before the check, so " ab12cd " is accepted
                // as "AB12CD"; any other length shows a Snackbar and the dialog still closes.
                if (code.length != 6) {
                    Snackbar.make(binding.root, "Share code must be 6 characters", Snackbar.LENGTH_LONG).show()
                    return@setPositiveButton
                }
                joinTeamList(code, email)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun joinTeamList(code: String, email: String) {
        // The join request runs in a standalone IO scope via joinTeamListWork.
        CoroutineScope(Dispatchers.IO).launch {
            joinTeamListWork(code, email, this@ListsActivity)
        }
    }

    fun showCreateListDialog(fromRepeat: RepeatList?) {
                // Shares dialog_create_list with the edit dialog; with a template, its name is
                // prefilled and used in the title.
                val dialogView = layoutInflater.inflate(R.layout.dialog_create_list, null)
        val etName  = dialogView.findViewById<TextInputEditText>(R.id.etListName)
        val tvDate  = dialogView.findViewById<TextView>(R.id.tvListDate)
        // Defaults to the current moment; the picker changes only the date, so the time of day
        // stays as it was when the dialog opened.
        val pickedDate = Calendar.getInstance()

        // Set default text
        if (fromRepeat != null) etName.setText(fromRepeat.name)

        // Date picker label
        fun updateDateLabel() { tvDate.text = dateFormat.format(pickedDate.time) }
        updateDateLabel()
        tvDate.setOnClickListener {
            // DatePickerDialog reports months from 0, the same as Calendar, so they are passed
            // through without adjustment.
            DatePickerDialog(this, R.style.PantryDatePicker, { _, y, m, d ->
                pickedDate.set(y, m, d)
                updateDateLabel()
            }, pickedDate.get(Calendar.YEAR), pickedDate.get(Calendar.MONTH), pickedDate.get(Calendar.DAY_OF_MONTH)).show()
        }

        MaterialAlertDialogBuilder(this)
            .setTitle(if (fromRepeat != null) "Create from \"${fromRepeat.name}\"" else "New List")
            .setView(dialogView)
            .setPositiveButton("Create") { _, _ ->
                val name = etName.text.toString().trim().ifEmpty { fromRepeat?.name ?: "Shopping List" }
                // A blank name falls back to the template's name, or to "Shopping List" when there
                // is no template.
                val dateMillis = pickedDate.timeInMillis
                if (fromRepeat != null) {
                    // The created list's id is ignored; the Snackbar goes through runOnUiThread so
                    // it is shown on the main thread whichever thread calls back.
                    viewModel.createListFromRepeat(fromRepeat, name, dateMillis) { _ ->
                        runOnUiThread {
                            Snackbar.make(binding.root, "\"$name\" created", Snackbar.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    // Without a template an empty list is created with the chosen name and date.
                    viewModel.createNewList(name, dateMillis) { _ ->
                        runOnUiThread { Snackbar.make(binding.root, "\"$name\" created", Snackbar.LENGTH_SHORT).show() }
                    }
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showEditListDialog(list: ShoppingList) {
                val dialogView = layoutInflater.inflate(R.layout.dialog_create_list, null)
        val etName    = dialogView.findViewById<TextInputEditText>(R.id.etListName)
        val tvDate    = dialogView.findViewById<TextView>(R.id.tvListDate)
        etName.setText(list.name)
        // The picker and label start from the list's stored date rather than today.
        val editDate = Calendar.getInstance().apply { timeInMillis = list.date }
        fun updateEditDateLabel() { tvDate.text = dateFormat.format(editDate.time) }
        updateEditDateLabel()
        tvDate.setOnClickListener {
            DatePickerDialog(this, R.style.PantryDatePicker, { _, y, m, d ->
                editDate.set(y, m, d)
                updateEditDateLabel()
            }, editDate.get(Calendar.YEAR), editDate.get(Calendar.MONTH), editDate.get(Calendar.DAY_OF_MONTH)).show()
        }
        MaterialAlertDialogBuilder(this)
            .setTitle("Edit List")
            .setView(dialogView)
            .setPositiveButton("Save") { _, _ ->
                val newName = etName.text.toString().trim().ifEmpty { list.name }
                // A blank name keeps the old name, and the date is always saved, even if it was
                // not changed.
                viewModel.renameList(list, newName, editDate.timeInMillis)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun confirmDeleteList(list: ShoppingList) {
                // Deletion of the list and all its items only happens after the user confirms.
                MaterialAlertDialogBuilder(this)
            .setTitle("Delete List")
            .setMessage("Delete \"${list.name}\" and all its items?")
            .setPositiveButton("Delete") { _, _ ->
                viewModel.deleteList(list)
                // The Snackbar is shown as soon as deletion is requested, without waiting for it
                // to finish.
                Snackbar.make(binding.root, "\"${list.name}\" deleted", Snackbar.LENGTH_SHORT).show()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showSaveAsRepeatDialog(list: ShoppingList) {
                val dialogView = layoutInflater.inflate(R.layout.dialog_save_repeat, null)
        val etName   = dialogView.findViewById<TextInputEditText>(R.id.etRepeatName)
        etName.setText(list.name)
        // Remembered so the active list can be restored once the template is saved or the dialog
        // is dismissed.
        val originalActiveId = viewModel.activeListId.value
        // saveCurrentListAsRepeat works on the active list, so the chosen list is made active for
        // as long as the dialog is open.
        viewModel.setActiveList(list.id)
        MaterialAlertDialogBuilder(this)
            .setTitle("Save as Template")
            .setView(dialogView)
            .setPositiveButton("Save") { _, _ ->
                val name = etName.text.toString().trim().ifEmpty { list.name }
                // A blank template name falls back to the list's own name.
                viewModel.saveCurrentListAsRepeat(name) {
                    runOnUiThread {
                        // The original active list is restored only after the save completes, so
                        // the save still sees the chosen list. If there was no original id, the
                        // chosen list stays active.
                        originalActiveId?.let { viewModel.setActiveList(it) }
                        Snackbar.make(binding.root, "Saved as template \"$name\"", Snackbar.LENGTH_SHORT).show()
                    }
                }
            }
            .setNegativeButton("Cancel") { _, _ ->
                originalActiveId?.let { viewModel.setActiveList(it) }
            }
            .setOnCancelListener {
                // The Cancel button dismisses rather than cancels, so both it and the cancel
                // listener for back or outside taps restore the original list.
                originalActiveId?.let { viewModel.setActiveList(it) }
            }
            .show()
    }

    private fun showRepeatListsDialog() {
        // Templates are managed on their own screen rather than in a dialog.
        startActivity(Intent(this, RepeatListsActivity::class.java))
    }
}
