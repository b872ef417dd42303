/*
 * Runs the main screen of a shopping-list app: it shows the items of one selected list, lets the
 * user add, tick off, drag-reorder, select, edit and delete them with undo, and switch lists from
 * a side drawer. Items live in the in-memory `items` list that backs `itemAdapter`; every edit
 * changes that list and then calls rewriteItems, which sends a copy to RewriteItemsIntentService.
 * When the service broadcasts that a rewrite finished, ItemsRewrittenReceiver reloads the list
 * through ItemsLoadTask. The pair `lastRewriteTime` and `selectedListId` acts as a token, so loads
 * and broadcasts that belong to an older request or another list are dropped. The drawer's lists
 * come from a cursor loader with id 1, and the class also runs the banner ad, its remote-config
 * margins, user consent for analytics and a periodic rating prompt.
 */
package com.draletro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.mobeta.android.dslv.DragSortListView;
import com.draletro.service.InitializeHintsService;
import com.draletro.service.RewriteItemsIntentService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.android.gms.tasks.Task;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.RequestConfiguration;

import undobar.UndoBarController;

import widget.ItemTokenizer;
import widget.ListsCursorAdapter;
import data.HintContract;
import data.ListItem;
import data.ListsContract;
import util.AppUtils;

/**
 * Acts as its own item click, long-click, undo and loader callback, so the raw `Loader` and
 * `Object` parameters below always carry the lists cursor of loader 1.
 */
public class ShoppingList extends AppCompatActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, UndoBarController.UndoListener, LoaderManager.LoaderCallbacks {

    /**
     * Set by every initViews call to the current activity; used as the host for the undo bar and
     * for starting the selection action mode.
     */
    private static ShoppingList instance;
    /**
     * Id of the list whose items are shown, with -1 meaning no list. It is static and is reset in
     * onCreate when there is no saved state.
     */
    private static long selectedListId = -1;

    private ListsCursorAdapter listsAdapter;
    private SuggestionAdapter suggestionAdapter;
    private ItemAdapter itemAdapter;
    private AdManager adManager;

    /**
     * Raw list of ListItem objects. The same object is handed to ItemAdapter, so any change here
     * shows on screen only after notifyDataSetChanged.
     */
    private ArrayList items;
    private ItemsRewrittenReceiver itemsRewrittenReceiver;
    private RemoveAdReceiver removeAdReceiver;
    private FirebaseRemoteConfig remoteConfig;
    private ConsentInformation consentInformation;

    /**
     * Default shared preferences, used for settings, the persisted selected list, the start
     * counter and first-run flags.
     */
    private SharedPreferences prefs;
    /**
     * Screen density, used to turn dp margins from remote config into pixels.
     */
    private float density;
    private AdView adView;
    private MultiAutoCompleteTextView itemInput;
    private ProgressBar progressBar;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private FrameLayout leftDrawer;

    private ActionMode actionMode;

    private FirebaseAnalytics analytics;
    /**
     * True only when the inflated layout contains the R.id.hasDrawer view; `drawerLayout` and
     * `drawerToggle` are set only then, so every use of them is guarded by this flag.
     */
    private boolean hasDrawer = false;
    /**
     * True only when onCreate ran without saved state; it gates the start counter and the forced
     * drawer opening.
     */
    private boolean firstStart = false;
    /**
     * True from selectList until a load for the current list completes; addItemInternal ignores
     * input while it is set.
     */
    private boolean loadingItems = true;
    /**
     * Timestamp of the newest rewrite or load request. A load result or rewrite broadcast carrying
     * any other timestamp is ignored.
     */
    private long lastRewriteTime = 0;
    private ItemsLoadTask loadTask = null;
    /**
     * False until the first load of the current list completes. rewriteItems does nothing while it
     * is false, so an empty in-memory list is never written over the stored items.
     */
    private boolean itemsLoaded = false;
    /**
     * Set while the contextual action mode is active; item clicks then toggle selection instead of
     * the bought state.
     */
    private boolean selectionMode = false;

    private String listName = "";

    public static long getSelectedListId() {
        return selectedListId;
    }

    protected static ShoppingList getInstance() {
        return instance;
    }

    /**
     * The application object cast to Manager; it supplies analytics and the per-list update and
     * rewritten counters that ItemsLoadTask compares.
     */
    private Manager dataManager;

    /**
     * Called by DragSortListView when a dragged row is dropped; it moves the item and shifts the
     * selected positions to follow their items.
     */
    private final DragSortListView.DropListener dropListener =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // A drop on the starting row changes nothing and writes nothing.
                    if (from != to) {
                        // ArrayAdapter remove and insert work on the shared `items` list, so the
                        // stored order changes as well as the view.
                        ListItem item = (ListItem) itemAdapter.getItem(from);
                        itemAdapter.remove(item);
                        itemAdapter.insert(item, to);

                        // Update selectedPositions
                        ArrayList<Integer> selectedPositions = itemAdapter
                                .getSelectedPositions();
                        // Only rows between `from` and `to` move. Example: dragging 2 to 5 shifts
                        // rows 3, 4 and 5 up to 2, 3 and 4, and row 2 becomes row 5.
                        int min = Math.min(from, to);
                        int max = Math.max(from, to);

                        ArrayList<Integer> itemsToDeselect = new ArrayList<>();
                        ArrayList<Integer> itemsToSelect = new ArrayList<>();
                        for (Integer position : selectedPositions) {
                            // Selected rows strictly between the ends, or at `to`, shift by one
                            // toward `from`. In the 2→5 case a selection at 5 becomes 4; in a 5→2
                            // case a selection at 2 becomes 3.
                            if ((position > min && position < max) || to == position) {
                                itemsToSelect.add(from < to ? position - 1 : position + 1);
                                itemsToDeselect.add(position);
                            } else {
                                // The dragged row's own selection moves to the drop position, so
                                // in 2→5 a selection at 2 becomes 5.
                                if (from == position) {
                                    itemsToSelect.add(to);
                                    itemsToDeselect.add(position);
                                }
                            }
                        }
                        // All old positions are deselected before any new one is selected. With 3
                        // and 4 selected in a 2→5 drag, the targets are 2 and 3; interleaving the
                        // steps would deselect 3 after it had been reselected.
                        for (Integer position : itemsToDeselect) {
                            // Passing false skips a redraw per change; the single
                            // notifyDataSetChanged below redraws once.
                            itemAdapter.deselectItem(position, false);
                        }
                        for (Integer position : itemsToSelect) {
                            itemAdapter.selectItem(position, false);
                        }

                        itemAdapter.notifyDataSetChanged();

                        // Persists the new order; positions in storage come from the order of
                        // `items`.
                        rewriteItems(selectedListId);

                        Bundle bundle = new Bundle();
                        // Records how far the item moved, for example 3 for a drag from 2 to 5,
                        // and the list size.
                        bundle.putInt("sorting_distance", Math.abs(from - to));
                        bundle.putInt("list_size_after_sorting", items.size());
                        analytics.logEvent("items_sorting", bundle);
                    }
                }
            };

    /**
     * Handles configuration changes in place by inflating the layout again and running initViews
     * again. That also replaces `items`, rebuilds the adapters and reloads the current list
     * through selectList.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.activity_shopping_list);
        initViews();
        // Pass any configuration change to the drawer toggle
        if (hasDrawer) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
        loadAds();
    }

    /**
     * Restores the selected list from saved state when there is any; otherwise initViews later
     * falls back to the list persisted in preferences.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            firstStart = true;
            // Clearing the static id here makes initViews read the last list saved by onPause,
            // instead of a value left by an earlier activity instance.
            selectedListId = -1;
            listName = "";
        } else {
            selectedListId = savedInstanceState.getLong("instanceListId", -1);
            listName = savedInstanceState.getString("instanceListName");
            if (listName == null) {
                // A missing saved name falls back to the app name, which serves as a title.
                listName = getResources().getString(R.string.app_name);
            }
        }
        setContentView(R.layout.activity_shopping_list);
        initViews();
    }

    /**
     * Builds the overflow and action items only while the drawer is closed. Ids 1 to 8 are the
     * cases handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!hasDrawer || !drawerLayout.isDrawerOpen(leftDrawer)) {
            menu.add(Menu.NONE, 1, 1,
                            R.string.menu_clear_bought)
                    .setIcon(R.drawable.ic_action_trash)
                    .setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_ALWAYS
                                    | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            menu.add(Menu.NONE, 2, 2,
                            R.string.menu_send_list)
                    .setIcon(R.drawable.ic_action_share)
                    .setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_ALWAYS
                                    | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            if (hasDrawer) {
                menu.add(Menu.NONE, 3, 3,
                        R.string.menu_manage_lists).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            menu.add(Menu.NONE, 4, 4,
                            R.string.menu_tell_friend)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            // The remove-ad entry is added only while ads are active; removeAdView invalidates the
            // menu so it disappears after purchase.
            if (adManager != null && !adManager.isAdRemoved()) {
                menu.add(Menu.NONE, 5, 5,
                                R.string.remove_ad)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            menu.add(Menu.NONE, 6, 6,
                            R.string.menu_help_translate)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(Menu.NONE, 7, 7,
                            R.string.menu_send_feedback)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(Menu.NONE, 8, 8,
                            R.string.menu_settings)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Dialog id 1 is the rating prompt, shown by countStartsAndAskRating through showDialog(1,
     * null); any other id goes to the base class.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        if (id == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_rating_title);
            builder.setMessage(R.string.dialog_rating_question);
            builder.setCancelable(true);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    analytics.logEvent("rating_dialog_cancelled", null);
                }
            });
            // Accepting opens the app's store page and turns off future rating prompts.
            builder.setPositiveButton(R.string.dialog_rating_yes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            analytics.logEvent("rating_dialog_accepted", null);
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.draletro"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            // If no app can handle the store intent, the failure is recorded
                            // instead of crashing, and the prompt is still turned off.
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean(
                                    getString(R.string.settings_ask_rating_key),
                                    false
                            );
                            editor.apply();
                        }
                    }
            );
            // "Later" only logs, so the ask-rating preference stays on and a later start can
            // prompt again.
            builder.setNeutralButton(R.string.dialog_rating_later,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            analytics.logEvent("rating_dialog_dismissed", null);
                        }
                    }
            );
            // Declining turns the prompt off in the same way as accepting.
            builder.setNegativeButton(R.string.dialog_rating_no,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            analytics.logEvent("rating_dialog_denied", null);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean(
                                    getString(R.string.settings_ask_rating_key),
                                    false
                            );
                            editor.apply();
                        }
                    }
            );
            return builder.create();
        }
        return super.onCreateDialog(id, args);
    }

    /**
     * The home button toggles the drawer and then falls through the switch to the default case,
     * returning false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            toggleDrawer();
        }
        switch (item.getItemId()) {
            // Collects the indices of all bought items in ascending order and deletes them as one
            // undoable batch.
            case 1: // Clear bought
                if (!items.isEmpty()) {
                    ArrayList selectedPositions = new ArrayList();
                    items.trimToSize();
                    for (int i = 0; i < items.size(); i++) {
                        ListItem item1 = (ListItem) items
                                .get(i);
                        if (item1.isBought()) {
                            selectedPositions.add(i);
                        }
                    }
                    // deleteItems ignores an empty index list, so nothing happens when no item is
                    // bought.
                    deleteItems(selectedPositions);
                }
                return true;
            case 2: // Share
                // Shares the current in-memory items under the current list name.
                AppUtils.shareList(this, listName, items);
                analytics.logEvent("menu_list_shared", null);
                return true;
            case 3: // Manage lists
                openDrawer();
                return true;
            case 4: // Tell a friend
                AppUtils.tellFriend(this);
                analytics.logEvent("menu_tell_friend", null);
                return true;
            case 5: // Remove ad
                adManager.removeAd(this);
                return true;
            case 6: // Help translate
                AppUtils.openTranslationHelp(this);
                analytics.logEvent("menu_help_translate", null);
                return true;
            case 7:// Send feedback
                AppUtils.sendFeedback(this);
                analytics.logEvent("menu_send_feedback", null);
                return true;
            case 8: // Shopping settings
                // Request code 101 is matched in onActivityResult to refresh the lists and
                // suggestions after settings close.
                startActivityForResult(new Intent(this,
                        ShoppingSettings.class), 101);
                return true;
            default:
                return false;
        }
    }

    /**
     * Stops any running load and unregisters both receivers; unregistering a receiver that is not
     * registered throws, and that throw is swallowed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelLoad();
        try {
            unregisterReceiver(itemsRewrittenReceiver);
        } catch (Throwable ignored) {
        }
        try {
            unregisterReceiver(removeAdReceiver);
        } catch (Throwable ignored) {
        }
        // Persists the selected list so a fresh start can reopen it through initViews.
        prefs.edit().putLong(
                getString(R.string.settings_selected_list_id_key),
                selectedListId)
                .putString(
                        getString(R.string.settings_selected_list_name_key),
                        listName).apply();
    }

    /**
     * Syncs the drawer icon with the drawer's restored open state after onCreate finishes.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (hasDrawer) {
            drawerToggle.syncState();
        }
    }

    /**
     * Resumes the screen: it checks hint setup, reloads items, registers receivers, refreshes ad
     * margins and applies the consent status to analytics.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The progress bar is hidden here only when hint setup is already done and items have
        // loaded; otherwise checkTutorial or the load keeps it visible.
        if (checkTutorial() && itemsLoaded) {
            progressBar.setVisibility(View.GONE);
        }
        // Reuses the current `lastRewriteTime`, so onLoadComplete accepts the result unless a
        // newer rewrite starts first.
        loadItems(lastRewriteTime, selectedListId);
        // Registered here and unregistered in onPause, so broadcasts are handled only while the
        // activity is in the foreground.
        registerReceiver(itemsRewrittenReceiver, new IntentFilter(
                "com.draletro.ACTION_ITEMS_REWRITTEN"));
        registerReceiver(removeAdReceiver, new IntentFilter(
                "com.draletro.ACTION_REMOVE_AD"));
        if (adManager != null && adManager.isAdRemoved()) {
            removeAdView();
        }
        // Once the remote config fetch finishes, the banner margins are applied again with the new
        // values.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, this::applyAdMargins);

        // All four consent types get the same value, chosen from the consent status read below.
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings =
                new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        int consentStatus = consentInformation.getConsentStatus();
        // 1: consent not required, 3: consent obtained
        if (consentStatus == 1 || consentStatus == 3) {
            analytics.setAnalyticsCollectionEnabled(true);
            consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE,
                    FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE,
                    FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA,
                    FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION,
                    FirebaseAnalytics.ConsentStatus.GRANTED);
            analytics.logEvent("consent_firebase_consent_granted", null);
        } else {
            analytics.setAnalyticsCollectionEnabled(false);
            consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE,
                    FirebaseAnalytics.ConsentStatus.DENIED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE,
                    FirebaseAnalytics.ConsentStatus.DENIED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA,
                    FirebaseAnalytics.ConsentStatus.DENIED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION,
                    FirebaseAnalytics.ConsentStatus.DENIED);
            analytics.logEvent("consent_firebase_consent_denied", null);
        }
        // The map is applied only after the branch has filled it.
        analytics.setConsent(consentSettings);
    }

    /**
     * Saves the list id and name that onCreate reads back under the same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putLong("instanceListId", selectedListId);
        savedInstanceState.putString("instanceListName", listName);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * In selection mode a tap toggles selection; otherwise it flips the bought state, stamps the
     * change time and persists the list.
     */
    @Override
    public void onItemClick(AdapterView parent, View view,
                            int position, long id) {
        if (selectionMode) {
            toggleItemSelection(position);
        } else {
            ListItem item = (ListItem) items
                    .get(position);
            item.setBought(!item.isBought());
            item.setModified(System.currentTimeMillis());
            items.set(position, item);
            itemAdapter.notifyDataSetChanged();
            rewriteItems(selectedListId);
            // Hides the keyboard so ticking items is not blocked by the input field.
            hideKeyboard();
        }
    }

    /**
     * A long press always enters or updates selection and returns true, so no ordinary click
     * follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView parent, View view,
                                   int position, long id) {
        toggleItemSelection(position);
        return true;
    }

    /**
     * Drops the lists cursor when loader 1 is reset, so the drawer adapter holds no closed cursor.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        listsAdapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        loadListsFinished(loader, (Cursor) data);
    }

    /**
     * Only loader id 1 is used. It queries every list with its name and its item and bought counts
     * for the drawer.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String[] listColumns = new String[]{"_id",
                "name", "num_items", "num_bought"};
        return new CursorLoader(this,
                ListsContract.CONTENT_URI, listColumns, null, null, null);
    }

    /**
     * Restores items from the bundle built by deleteItem or deleteItems. A null or empty bundle,
     * or a negative list id, does nothing.
     */
    @Override
    public void onUndo(Parcelable parcelable) {
        if (parcelable == null) {
            return;
        }
        Bundle savedItems = (Bundle) parcelable;
        ArrayList itemsToRestore = savedItems
                .getParcelableArrayList("deletedItems");
        long restoreListId = savedItems.getLong(
                "itemsListId", -1);
        if (itemsToRestore != null && !itemsToRestore.isEmpty() && restoreListId >= 0) {
            // Items deleted from another list are not restored into the current one; the mismatch
            // is only logged.
            if (restoreListId != selectedListId) {
                FirebaseCrashlytics.getInstance().log("Deleted items list ID is different than current list ID");
                return;
            }
            // Reinserting at the saved positions gives back the original order only when lower
            // positions go in first. For example, deleting 1 and 3 from a,b,c,d,e leaves a,c,e;
            // inserting b at 1 and then d at 3 gives a,b,c,d,e again.
            Collections.sort(itemsToRestore,
                    new AppUtils.PositionComparator(true));
            for (int i = 0; i < itemsToRestore.size(); i++) {
                ListItem item = (ListItem) itemsToRestore.get(i);
                items.add(item.getPosition(), item);
            }
            itemAdapter.notifyDataSetChanged();
            rewriteItems(selectedListId);
            Bundle bundle = new Bundle();
            bundle.putInt("quantity", itemsToRestore.size());
            analytics.logEvent("undo_item_deletion", bundle);
        }
    }

    /**
     * On return from settings, restarts the lists loader and rebuilds the suggestion setup, since
     * settings may have changed what both show.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            case 101: // Shopping Settings
                LoaderManager.getInstance(this).restartLoader(1, null, this);
                setupSuggestions();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Deletes one item and offers undo; the item keeps its index so onUndo can put it back in the
     * same place.
     */
    protected void deleteItem(int position) {
        try {
            ArrayList deletedItems = new ArrayList();
            ListItem item = (ListItem) items
                    .get(position);
            // The position is stored on the item before removal, because onUndo reinserts by this
            // value.
            item.setPosition(position);
            deletedItems.add(item);
            items.remove(position);
            itemAdapter.notifyDataSetChanged();
            rewriteItems(selectedListId);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("deletedItems",
                    deletedItems);
            bundle.putLong("itemsListId", selectedListId);
            UndoBarController
                    .show(
                            instance,
                            String.format(getString(R.string.deleted_items_num), deletedItems.size()),
                            this, bundle, true, UndoBarController.UNDOSTYLE);
            analytics.logEvent("item_removed", null);
        } catch (IndexOutOfBoundsException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Switches the screen to a list. A negative or unknown id falls back to the first list the
     * provider returns. With no lists at all, the title becomes the app name and `selectedListId`
     * keeps its current value.
     */
    protected void selectList(long listId, String name) {
        progressBar.setVisibility(View.VISIBLE);
        loadingItems = true;
        closeDrawerIfOpen();
        Cursor list;
        boolean defaultList = false;
        if (listId < 0) {
            defaultList = true;
        } else {
            list = getContentResolver().query(ListsContract.CONTENT_URI,
                    new String[]{"_id"},
                    "_id=?",
                    new String[]{"" + listId}, null);
            // An id with no matching row is treated like a request for the default list.
            if (list == null || !list.moveToFirst()) {
                defaultList = true;
            }
            if (list != null) {
                try {
                    list.close();
                } catch (Exception ignored) {
                }
            }
        }

        // Flushes the outgoing list under its own id before `items` is cleared; rewriteItems
        // itself skips this when that list never finished loading.
        if (selectedListId >= 0) {
            rewriteItems(selectedListId);
        }

        // Clears the old items, closes the undo bar so undo cannot restore into the new list, and
        // ends selection. Resetting `itemsLoaded` blocks writes until the new list loads.
        items.clear();
        itemAdapter.notifyDataSetChanged();
        UndoBarController.clear(instance);
        finishActionMode();
        itemsLoaded = false;

        if (defaultList) {
            // The default list is the first row in the provider's order.
            list = getContentResolver().query(
                    ListsContract.CONTENT_URI,
                    new String[]{"_id",
                            "name"}, null, null, null);
            if (list != null && list.moveToFirst()) {
                selectedListId = list.getLong(list
                        .getColumnIndex("_id"));
                listName = list.getString(list
                        .getColumnIndex("name"));
            } else {
                listName = getString(R.string.app_name);
            }
            if (list != null) {
                list.close();
            }
        } else {
            selectedListId = listId;
            listName = name;
        }

        // Restarts the lists loader so the drawer's counts reflect the flush above.
        LoaderManager.getInstance(this).restartLoader(1, null, this);

        // While the drawer is open its own title is shown, and onDrawerClosed sets the list name
        // later.
        if (!hasDrawer || !drawerLayout.isDrawerOpen(leftDrawer)) {
            Objects.requireNonNull(getSupportActionBar()).setTitle(listName);
        }

        // A fresh timestamp marks this load as the newest request. With no list, input is
        // unblocked at once so addItemInternal can create a default list.
        if (selectedListId >= 0) {
            lastRewriteTime = System.currentTimeMillis();
            loadItems(lastRewriteTime, selectedListId);
        } else {
            progressBar.setVisibility(View.GONE);
            loadingItems = false;
        }
    }

    /**
     * Adds a named item. With no list selected it creates a default list only when the provider
     * holds no lists at all, stores the item directly at position 0 and opens that list. Otherwise
     * it inserts the item into memory, persists it and adds the name to the hints.
     */
    public void addItemInternal(boolean showSuggestions, String name) {
        name = name.trim();

        // Input is dropped while a list is loading, because that load would replace `items` and
        // lose the new item.
        if (loadingItems) {
            return;
        }

        if (selectedListId < 0) {
            Cursor listsCursor = getContentResolver().query(
                    ListsContract.CONTENT_URI,
                    new String[]{"_id",
                            "name"}, null, null, null);
            // Lists exist but none is selected, so the item is discarded.
            if (listsCursor.moveToFirst()) {
                listsCursor.close();
                return;
            }
            try {
                progressBar.setVisibility(View.VISIBLE);
                ContentValues listValues = AppUtils.createDefaultListValues(this);
                Uri newList = getContentResolver().insert(
                        ListsContract.CONTENT_URI, listValues);
                long insertedListId = ContentUris.parseId(newList);
                String listName = listValues.getAsString("name");

                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("bought", false);
                values.put("modified",
                        System.currentTimeMillis());
                values.put("list_id",
                        insertedListId);
                values.put("pos", 0);
                getContentResolver().insert(ListItem.CONTENT_URI, values);
                // Opening the new list loads the item just inserted, since the in-memory path is
                // skipped here.
                selectList(insertedListId, listName);
                Bundle bundle = new Bundle();
                bundle.putString("list_name", "[default_list]");
                analytics.logEvent("list_added", bundle);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            listsCursor.close();
        } else {
            // New items go to the top unless the insert-at-beginning setting is off, in which case
            // they are appended; with 4 items that gives position 4.
            int position = 0;
            if (!prefs
                    .getBoolean(
                            getString(R.string.settings_insert_new_items_beginning_key),
                            true)) {
                position = items.size();
            }
            ListItem item = new ListItem(name, position, false,
                    System.currentTimeMillis(), selectedListId);
            items.add(position, item);
            itemAdapter.notifyDataSetChanged();
            rewriteItems(selectedListId);
            // Stores the name in the hint provider so it can appear as a suggestion.
            ContentValues values = new ContentValues();
            values.put("name", name);
            getContentResolver().insert(HintContract.CONTENT_URI,
                    values);
        }

        Bundle bundle = new Bundle();
        bundle.putString("item_name", name);
        analytics.logEvent("item_added", bundle);
        // When showSuggestions is true the input field is cleared after adding; otherwise only the
        // suggestion list is refreshed.
        if (showSuggestions) {
            itemInput.setText("");
        } else {
            if (suggestionAdapter != null) {
                suggestionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * View click handler; id -1 with a null name opens the dialog for a new list.
     */
    public void addNewList(View v) {
        ListEditDialog.newInstance(-1, null).show(getSupportFragmentManager(), "editList");
    }

    /**
     * Renames the item at the given index in place, persists the list and stores the new name as a
     * hint as well.
     */
    protected void editItem(int position, String name) {
        ListItem item = (ListItem) items.get(position);
        item.setName(name);
        items.set(position, item);
        itemAdapter.notifyDataSetChanged();
        rewriteItems(selectedListId);
        Bundle bundle = new Bundle();
        bundle.putString("item_name", name);
        analytics.logEvent("item_edited", bundle);
        ContentValues values = new ContentValues();
        values.put("name", name);
        getContentResolver().insert(HintContract.CONTENT_URI,
                values);
    }

    public void showEditHintDialog(String hintName) {
        HintEditDialog.newInstance(hintName).show(getSupportFragmentManager(), "editHint");
    }

    /**
     * Hands the lists cursor to the drawer adapter.
     */
    public void loadListsFinished(Loader loader, Cursor data) {
        listsAdapter.swapCursor(data);
    }

    /**
     * Returns the live list that backs the adapter, not a copy.
     */
    protected ArrayList getItems() {
        return items;
    }

    /**
     * Places the cursor after the inserted text so typing continues at the end.
     */
    public void setItemText(String text) {
        itemInput.setText(text);
        itemInput.setSelection(itemInput.getText().length());
    }

    protected void showSuggestions() {
        itemInput.showDropDown();
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(itemInput.getWindowToken(),
                0);
    }

    /**
     * Builds or removes the autocomplete setup according to the show-suggestions setting.
     * changeCursor(null) first releases any cursor held by the previous adapter.
     */
    private void setupSuggestions() {
        if (suggestionAdapter != null) {
            suggestionAdapter.changeCursor(null);
        }
        if (prefs
                .getBoolean(
                        getString(R.string.settings_show_suggestions_key),
                        true)) {
            Cursor hints = this
                    .getContentResolver()
                    .query(
                            HintContract.CONTENT_URI,
                            new String[]{"_id",
                                    "name",
                                    "count"}, null, null, null);
            suggestionAdapter = new SuggestionAdapter(this, this,
                    hints);
            itemInput.setAdapter(suggestionAdapter);
            itemInput.setTokenizer(new ItemTokenizer());
            // The Enter key adds the typed item only while suggestions are on; when they are off
            // the listener is removed too.
            itemInput.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down event is handled, so one press adds one item and not two.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        addItem(true);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            suggestionAdapter = null;
            itemInput.setAdapter(null);
            itemInput.setTokenizer(null);
            itemInput.setOnKeyListener(null);
        }
    }

    /**
     * Deletes the list row and all its items from the provider. If it was the shown list, the
     * screen falls back to the default list.
     */
    protected void deleteList(long listId) {
        getContentResolver().delete(ListsContract.CONTENT_URI,
                "_id=?",
                new String[]{"" + listId});
        getContentResolver().delete(ListItem.CONTENT_URI, "list_id=?",
                new String[]{"" + listId});
        if (listId == selectedListId) {
            // Clearing the id before selectList makes it skip its flush step, so the deleted
            // list's items are not written back.
            selectedListId = -1;
            listName = "";
            selectList(-1, "");
        }
    }

    /**
     * Ends any selection first, then adds the trimmed input; blank input only shows a message.
     */
    private void addItem(boolean showSuggestions) {
        finishActionMode();
        String name = itemInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.empty_multiautocomplete,
                    Toast.LENGTH_SHORT).show();
        } else {
            addItemInternal(showSuggestions, name);
        }
    }

    /**
     * Wires the whole screen and runs from onCreate and from onConfigurationChanged. `prefs`,
     * `items` and `itemAdapter` must exist before selectList runs near the end, because selectList
     * clears `items` and reads preferences.
     */
    private void initViews() {
        dataManager = (Manager) getApplication();
        analytics = dataManager.getAnalytics();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        instance = this;

        // The drawer exists only in layouts that contain the R.id.hasDrawer marker view.
        if (findViewById(R.id.hasDrawer) != null) {
            hasDrawer = true;
            drawerLayout = findViewById(R.id.drawer_layout);
        }
        leftDrawer = findViewById(R.id.left_drawer);
        ListView listsList = findViewById(R.id.listsList);
        DragSortListView itemList = findViewById(R.id.itemList);
        itemInput = findViewById(R.id.multiautocomplete);
        ImageView addButton = findViewById(R.id.itemAddButton);
        progressBar = findViewById(R.id.progressBar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(hasDrawer);
        getSupportActionBar().setHomeButtonEnabled(hasDrawer);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_menu);

        if (hasDrawer) {
            // Set the drawer toggle as the DrawerListener
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
            // Swaps the action bar title between the drawer title and the list name, and rebuilds
            // the menu so its items hide while the drawer is open.
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                    R.drawable.ic_baseline_menu, R.string.drawer_open, R.string.drawer_close) {

                @Override
                public void onDrawerOpened(View drawerView) {
                    Objects.requireNonNull(getSupportActionBar())
                            .setTitle(R.string.drawer_manage_lists);
                    invalidateOptionsMenu();
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    Objects.requireNonNull(getSupportActionBar())
                            .setTitle(listName);
                    invalidateOptionsMenu();
                }
            };
            drawerLayout.setDrawerListener(drawerToggle);
        }

        // Starts loader 1; its cursor reaches `listsAdapter` through onLoadFinished.
        LoaderManager.getInstance(this).initLoader(1, null, this);
        listsAdapter = new ListsCursorAdapter(this, this,
                null, 0);
        listsList.setAdapter(listsAdapter);
        // Tapping a list opens it, and `id` is the row id supplied by the cursor adapter.
        listsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view,
                                    int position, long id) {
                Cursor cursor = (Cursor) listsAdapter.getItem(position);
                String name = cursor.getString(cursor
                        .getColumnIndex("name"));
                selectList(id, name);
            }

        });
        // A long press on a list opens the edit dialog with that list's id and name.
        listsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView parent,
                                           View view, int position, long id) {
                Cursor cursor = (Cursor) listsAdapter.getItem(position);
                ListEditDialog.newInstance(
                        id,
                        cursor.getString(cursor
                                .getColumnIndex("name")))
                        .show(getSupportFragmentManager(), "editList");
                return true;
            }
        });

        // A new list and adapter on every call, so a configuration change starts with no items
        // until selectList loads them.
        items = new ArrayList();
        itemsLoaded = false;
        itemAdapter = new ItemAdapter(this, items);
        itemList.setAdapter(itemAdapter);
        itemList.setOnItemClickListener(this);
        itemList.setOnItemLongClickListener(this);
        itemList.setDropListener(dropListener);
        itemList.setItemsCanFocus(false);

        setupSuggestions();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItem(true);
            }
        });
        // Receivers are created once and reused across calls, so onPause unregisters the same
        // objects that onResume registered.
        if (itemsRewrittenReceiver == null) {
            itemsRewrittenReceiver = new ItemsRewrittenReceiver();
        }
        if (removeAdReceiver == null) {
            removeAdReceiver = new RemoveAdReceiver();
        }

        adManager = AdManager.getInstance(this, dataManager);

        remoteConfig = FirebaseRemoteConfig
                .getInstance();
        // With a one-hour minimum fetch interval, the fetches in onResume within that hour use
        // cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // The defaults let getDouble return usable margins before any fetch succeeds.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        density = getResources().getDisplayMetrics().density;

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // Requests the consent status. On success a consent form is shown if required; on failure
        // the error is dropped.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                this::requestConsentInfo,
                ShoppingList::ignoreConsentError
        );

        countStartsAndAskRating();

        // Used when there is no saved state or the saved id was -1; it reopens the list persisted
        // by onPause, or none if nothing was saved.
        if (selectedListId == -1) {
            selectedListId = prefs.getLong(
                    getString(R.string.settings_selected_list_id_key), -1);
            listName = prefs.getString(
                    getString(R.string.settings_selected_list_name_key), "");
        }

        selectList(selectedListId, listName);

        if (hasDrawer) {
            // `&&` binds tighter than `||`, so the drawer opens when it has never been shown, or
            // when show-always is on and this is a fresh start.
            if (!prefs.getBoolean(getString(
                    R.string.settings_drawer_shown_first_time_key), false) ||
                    prefs.getBoolean(getString(
                            R.string.settings_show_manage_lists_always_key), false)
                            && firstStart) {
                openDrawer();
                Objects.requireNonNull(
                        this.getSupportActionBar()).setTitle(R.string.drawer_manage_lists);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(getString(
                        R.string.settings_drawer_shown_first_time_key), true);
                editor.apply();
            }
        }

        loadAds();
    }

    /**
     * Returns whether the hint tutorial data has been set up. If not, it shows the progress bar
     * and starts InitializeHintsService.
     */
    private boolean checkTutorial() {
        boolean tutorialInitialized = prefs.getBoolean(
                getString(R.string.settings_init_tutorial_key), false);
        if (!tutorialInitialized) {
            progressBar.setVisibility(View.VISIBLE);
            startService(new Intent(this,
                    InitializeHintsService.class));
        }
        return tutorialInitialized;
    }

    private void toggleDrawer() {
        if (hasDrawer) {
            if (drawerLayout.isDrawerOpen(leftDrawer)) {
                drawerLayout.closeDrawer(leftDrawer);
            } else {
                drawerLayout.openDrawer(leftDrawer);
            }
        }
    }

    /**
     * Flips the selection of one row, then starts the action mode on the first selection, updates
     * its title with the count, or finishes it when the count drops to zero.
     */
    private void toggleItemSelection(int position) {
        if (!itemAdapter.isSelected(position)) {
            itemAdapter.selectItem(position, true);
        } else {
            itemAdapter.deselectItem(position, true);
        }

        if (itemAdapter.getSelectedCount() > 0) {
            if (actionMode == null) {
                actionMode = instance
                        .startActionMode(new ActionModeCallback());
                // Invalidating calls onPrepareActionMode, which shows the edit action only when
                // exactly one row is selected.
                actionMode.invalidate();
            } else {
                actionMode.invalidate();
            }
            // The title shows the selected count, for example 3 when three rows are highlighted.
            actionMode.setTitle(String.format(getString(R.string.selected_items_num),
                    itemAdapter.getSelectedCount()));
        } else {
            if (actionMode != null) {
                actionMode.finish();
            }
        }
    }

    /**
     * Takes the banner out of its container and rebuilds the menu so the remove-ad entry goes
     * away.
     */
    private void removeAdView() {
        if (adView != null) {
            ViewGroup adContainer = findViewById(R.id.adViewContainer);
            adContainer.removeView(adView);
        }
        invalidateOptionsMenu();
    }

    /**
     * Deletes the items at the given indices as one undoable batch. Each item records its index
     * for onUndo.
     */
    private void deleteItems(ArrayList positions) {
        if (positions != null && !positions.isEmpty()) {
            ArrayList deletedItems = new ArrayList(
                    positions.size());
            for (Object position : positions) {
                ListItem item = (ListItem) items.get((Integer) position);
                item.setPosition((Integer) position);
                deletedItems.add(item);
            }
            // Removing by stored index is only correct when higher indices go first. Removing 1
            // and then 3 from a,b,c,d,e would take b and then e instead of d.
            Collections.sort(deletedItems, new AppUtils.PositionComparator(
                    false));
            for (int i = 0; i < deletedItems.size(); i++) {
                items.remove(((ListItem) deletedItems.get(i)).getPosition());
            }
            itemAdapter.notifyDataSetChanged();
            rewriteItems(selectedListId);
            // The bundle lets the undo action put the whole batch back.
            Bundle bundle = new Bundle();
            // onUndo reads the keys "deletedItems" and "itemsListId" back when the deletion is
            // undone.
            bundle.putParcelableArrayList("deletedItems",
                    deletedItems);
            bundle.putLong("itemsListId", selectedListId);
            UndoBarController
                    .show(
                            instance,
                            String.format(getString(R.string.deleted_items_num), deletedItems.size()), this,
                            bundle, true, UndoBarController.UNDOSTYLE);
            Bundle amplitudeBundle = new Bundle();
            amplitudeBundle.putInt("quantity", deletedItems.size());
            analytics.logEvent("items_removed", amplitudeBundle);
        }
    }

    /**
     * Creates the banner on first use and adds it to the ad container; later calls return the same
     * view.
     */
    private AdView getOrCreateAdView() {
        if (adView == null) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getString(R.string.AdMob_adUnitId));
            ViewGroup adContainer = findViewById(R.id.adViewContainer);
            adContainer.addView(adView);
        }
        return adView;
    }

    /**
     * When ads are active, applies the remote-config margins and loads a banner request. Each
     * margin is dp times density, rounded by adding 0.5: 8 dp at density 2.75 gives 22.5, which
     * truncates to 22 px.
     */
    private void loadAds() {
        if (adManager != null && !adManager.isAdRemoved()) {
            adView = getOrCreateAdView();
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) adView.getLayoutParams();
            lp.topMargin = (int) (remoteConfig.getDouble(
                    getString(R.string.remote_config_ads_bottom_banner_top_margin_dp_key)
            ) * this.density + 0.5f);
            lp.bottomMargin = (int) (remoteConfig.getDouble(
                    getString(R.string.remote_config_ads_bottom_banner_bottom_margin_dp_key)
            ) * this.density + 0.5f);
            adView.setLayoutParams(lp);
        }
        if (adView != null) {
            List testDevices = new ArrayList();
            testDevices.add("YOUR_TEST_DEVICE_ID");
            RequestConfiguration requestConfiguration;
            requestConfiguration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDevices)
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Counts fresh starts in preferences and shows the rating dialog on every 20th, such as the
     * 20th and 40th, while the ask-rating setting is on and AppUtils allows it. `firstStart` stays
     * true for the activity instance, so each initViews call from onConfigurationChanged counts as
     * well.
     */
    private void countStartsAndAskRating() {
        if (firstStart) {
            int startCount = prefs.getInt(
                    getString(R.string.settings_start_counter_key), 0);
            startCount++;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(getString(R.string.settings_start_counter_key),
                    startCount);
            editor.apply();
            if (prefs.getBoolean(
                    getString(R.string.settings_ask_rating_key), true)) {
                if (AppUtils.shouldAskForRating(this)) {
                    if (startCount % 20 == 0) {
                        analytics.logEvent(
                                "rating_dialog_displayed", null);
                        showDialog(1, null);
                    }
                }
            }
        }
    }

    /**
     * Cancels any running load first, so only the newest task can deliver; the task receives the
     * timestamp and the list id in that order.
     */
    private void loadItems(long timestamp, long itemsListId) {
        cancelLoad();
        loadTask = new ItemsLoadTask();
        loadTask.execute(new Long[]{timestamp, itemsListId});
    }

    /**
     * Sends a snapshot of the current items to the rewrite service, tagged with a new timestamp
     * and the list id. The copy keeps later edits to `items` from changing what is written.
     */
    private void rewriteItems(long listId) {
        if (!itemsLoaded) {
            return;
        }
        lastRewriteTime = System.currentTimeMillis();
        Intent intent = new Intent(getApplicationContext(),
                RewriteItemsIntentService.class);
        intent.putExtra("com.draletro.EXTRA_TIMESTAMP", lastRewriteTime);
        intent.putExtra("com.draletro.EXTRA_LIST_ID", listId);
        // Setting the package keeps the service intent inside this app.
        intent.setPackage(getPackageName());
        ArrayList itemsCopy = new ArrayList(items.size());
        itemsCopy.addAll(items);
        intent.putParcelableArrayListExtra("com.draletro.EXTRA_ITEMS", itemsCopy);
        // The update counter is raised before the service starts, so a load for this list waits
        // until the rewritten counter catches up.
        dataManager.incrementUpdateCount(listId);
        getApplicationContext().startService(intent);
    }

    /**
     * cancel(true) also interrupts the worker thread; ItemsLoadTask checks isCancelled to stop
     * early.
     */
    private void cancelLoad() {
        if (loadTask != null && !loadTask.getStatus()
                .equals(AsyncTask.Status.FINISHED)) {
            loadTask.cancel(true);
        }
    }

    private void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    private void openDrawer() {
        if (hasDrawer && !drawerLayout.isDrawerOpen(leftDrawer)) {
            drawerLayout.openDrawer(leftDrawer);
        }
    }

    private void closeDrawerIfOpen() {
        if (hasDrawer && drawerLayout.isDrawerOpen(leftDrawer)) {
            drawerLayout.closeDrawer(leftDrawer);
        }
    }

    /**
     * Logs the code and message of a consent form error; a null error logs nothing.
     */
    private static void logConsentError(FormError error) {
        if (error != null) {
            Log.w("ShoppingList",
                    String.format("%s: %s", error.getErrorCode(), error.getMessage()));
        }
    }

    /**
     * Shows the consent form only if the consent status requires one.
     */
    private void requestConsentInfo() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, ShoppingList::logConsentError);
    }

    /**
     * A failed consent update is dropped here; onResume still reads whatever status is stored.
     */
    private static void ignoreConsentError(FormError error) {
    }

    /**
     * Applies the fetched margins after a remote config fetch. It uses the same dp-to-pixel
     * rounding as loadAds and runs only when the fetch succeeded and a banner exists.
     */
    private void applyAdMargins(Task result) {
        if (result.isSuccessful() && adView != null) {
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) adView.getLayoutParams();
            lp.topMargin = (int) (remoteConfig.getDouble(
                    getString(R.string.remote_config_ads_bottom_banner_top_margin_dp_key)
            ) * this.density + 0.5f);
            lp.bottomMargin = (int) (remoteConfig.getDouble(
                    getString(R.string.remote_config_ads_bottom_banner_bottom_margin_dp_key)
            ) * this.density + 0.5f);
            adView.setLayoutParams(lp);
        }
    }

    /**
     * Caches the name and checkbox views of a row so getView does not search for them again.
     */
    static class ViewHolder {
        TextView nameView;
        CheckBox checkBox;
    }

    /**
     * Adapter over `items` that also tracks selected rows by index. Because it stores indices and
     * not items, moves must remap them, as dropListener does, and deletions end the action mode,
     * which clears them.
     */
    private class ItemAdapter extends ArrayAdapter {

        /**
         * Holds boxed Integer indices of selected rows, in selection order.
         */
        private final ArrayList selectedPositions = new ArrayList();

        public ItemAdapter(Context context, List items) {
            super(context, R.layout.list_item_item, R.id.item_name, items);
        }

        public void clearSelection() {
            selectedPositions.clear();
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            return selectedPositions.size();
        }

        public ArrayList getSelectedPositions() {
            return selectedPositions;
        }

        /**
         * contains compares boxed Integers by value, so an int index matches.
         */
        public boolean isSelected(int position) {
            return selectedPositions.contains(position);
        }

        public void deselectItem(int position, boolean notify) {
            // The cast picks remove(Object), which removes the index value; remove(int) would
            // remove the element at that slot instead.
            selectedPositions.remove((Integer) position);
            if (notify) {
                notifyDataSetChanged();
            }
        }

        public void selectItem(int position, boolean notify) {
            // Duplicates are not checked here; toggleItemSelection calls isSelected first.
            selectedPositions.add(position);
            if (notify) {
                notifyDataSetChanged();
            }
        }

        /**
         * The base class inflates or reuses the row; a holder is attached only to newly inflated
         * rows, and recycled rows keep theirs.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            if (view != convertView && view != null) {
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.nameView = view.findViewById(R.id.item_name);
                viewHolder.checkBox = view.findViewById(R.id.checkBox);
                view.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();

            holder.nameView
                    .setText(((ListItem) getItem(position)).getName());
            holder.checkBox
                    .setChecked(((ListItem) getItem(position)).isBought());
            // Skips the checkbox animation so a recycled row does not visibly animate to its new
            // state.
            holder.checkBox.jumpDrawablesToCurrentState();
            // Bought items get strike-through and secondary text color; others get normal paint
            // and primary color, so recycled rows never keep old styling.
            if (((ListItem) getItem(position)).isBought()) {
                holder.nameView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG |
                        Paint.ANTI_ALIAS_FLAG);
                holder.nameView.setTextColor(getResources().getColor(
                        R.color.text_secondary));
            } else {
                holder.nameView
                        .setPaintFlags(Paint.ANTI_ALIAS_FLAG);
                holder.nameView.setTextColor(getResources().getColor(
                        R.color.text_primary));
            }
            // Selected rows get the selection background and all others are reset, for the same
            // recycling reason.
            if (isSelected(position)) {
                view.setBackgroundResource(R.color.list_selection);
            } else {
                view.setBackgroundResource(R.color.transparent);
            }

            return view;
        }
    }

    /**
     * Loads one list's items off the main thread. The field `listId` receives the request
     * timestamp and `listIdFilter` receives the list id, both compared in onLoadComplete.
     */
    private class ItemsLoadTask extends AsyncTask {

        private long listId = -1;
        private long listIdFilter = -1;

        /**
         * Waits for pending rewrites of the list, then queries its rows into ListItem objects. It
         * returns null on bad parameters or cancellation.
         */
        protected ArrayList loadItemsInBackground(Long... params) {
            try {
                listId = params[0];
                listIdFilter = params[1];
            } catch (Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                return null;
            }
            // Equal counters mean every rewrite sent for this list has finished. Example: update
            // count 3 with rewritten count 2 means one rewrite is still running.
            boolean itemsUpToDate = dataManager
                    .getUpdateCount(listIdFilter) == dataManager.getRewrittenCount(listIdFilter);
            if (!itemsUpToDate) {
                // Wait until all pending rewrites of this list are done
                while (true) {
                    if (isCancelled()) {
                        return null;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    if (dataManager.getUpdateCount(listIdFilter)
                            == dataManager.getRewrittenCount(listIdFilter)) {
                        break;
                    }
                }
            }
            String[] projection = {"_id",
                    "name",
                    "bought", "pos", "modified",
                    "list_id"};
            ArrayList loadedItems = new ArrayList();
            Cursor cursor = getContentResolver().query(ListItem.CONTENT_URI,
                    projection, "list_id=?", new String[]{"" + listIdFilter}, null);
            // The cursor is closed before giving up when the task was cancelled during the query.
            if (isCancelled()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            if (cursor != null) {
                // Rows are read in the provider's default order, since the query passes no sort
                // order.
                while (cursor.moveToNext()) {
                    ListItem item = new ListItem(
                            cursor.getString(cursor
                                    .getColumnIndex("name")),
                            cursor.getInt(cursor
                                    .getColumnIndex("pos")),
                            cursor.getInt(cursor
                                    .getColumnIndex("bought")) == 1,
                            cursor.getLong(cursor
                                    .getColumnIndex("modified")),
                            cursor.getLong(cursor
                                    .getColumnIndex("list_id")));
                    loadedItems.add(item);
                }
                cursor.close();
            }
            if (isCancelled()) {
                return null;
            }
            return loadedItems;
        }

        /**
         * Applies the result only if it answers the newest request for the shown list. Example: a
         * load starts at time 1000, the user edits at 1005 and `lastRewriteTime` becomes 1005;
         * this result is dropped, and the broadcast for 1005 starts a new load.
         */
        protected void onLoadComplete(ArrayList loadedItems) {
            if (loadedItems != null && listId == lastRewriteTime
                    && listIdFilter == selectedListId) {
                items.clear();
                items.addAll(loadedItems);
                itemAdapter.notifyDataSetChanged();
                // From here on, edits to this list are persisted by rewriteItems.
                itemsLoaded = true;
                progressBar.setVisibility(View.GONE);

                loadingItems = false;
            }

        }

        /**
         * Unpacks the raw parameters as Longs for loadItemsInBackground.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return loadItemsInBackground((Long[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onLoadComplete((ArrayList) result);
        }
    }

    /**
     * Receives the rewrite service's completion broadcast and reloads only when both timestamp and
     * list id match the newest rewrite; older broadcasts are ignored.
     */
    private class ItemsRewrittenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long timestamp = intent
                    .getLongExtra("com.draletro.EXTRA_TIMESTAMP", -1);
            long listId = intent
                    .getLongExtra("com.draletro.EXTRA_LIST_ID", -1);
            if (timestamp == lastRewriteTime
                    && listId == selectedListId) {
                loadItems(timestamp, listId);
            }
            // Hides the progress bar once items are shown and no load is pending.
            if (itemsLoaded && !loadingItems) {
                progressBar.setVisibility(View.GONE);
            }
            // Requeries suggestions for the text currently typed, so the list reflects the hints
            // stored since the last query.
            if (suggestionAdapter != null) {
                String currentText = itemInput.getText().toString();
                suggestionAdapter.changeCursor(suggestionAdapter.runQueryOnBackgroundThread(currentText));
            }
        }
    }

    /**
     * Removes the banner when the remove-ad broadcast arrives.
     */
    private class RemoveAdReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            removeAdView();
        }
    }

    /**
     * Drives the contextual action bar for selected items; its lifetime sets `selectionMode` and
     * `actionMode`.
     */
    private final class ActionModeCallback implements ActionMode.Callback {

        /**
         * Ids 11 and 12 do not overlap the options menu ids 1 to 8.
         */
        private static final int MENU_CAB_CLEAR_SELECTED = 11;
        private static final int MENU_CAB_ITEM_EDIT = 12;

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                // Deletes every selected row. Finishing the action mode afterwards clears the
                // selection, whose indices no longer match the rows.
                case MENU_CAB_CLEAR_SELECTED:
                    if (itemAdapter.getSelectedCount() > 0) {
                        deleteItems(itemAdapter
                                .getSelectedPositions());
                    }
                    finishActionMode();
                    analytics.logEvent("cab_clear", null);
                    return true;
                case MENU_CAB_ITEM_EDIT:
                    // Edit needs exactly one selected row; the dialog receives its index and
                    // current name.
                    ArrayList pos = itemAdapter.getSelectedPositions();
                    if (pos.size() == 1) {
                        ListItem item1 = (ListItem) items.get((int) pos
                                .get(0));
                        ItemEditDialog
                                .newInstance(
                                        (int) pos.get(0),
                                        item1
                                                .getName())
                                .show(getSupportFragmentManager(),
                                        "editItem");
                        finishActionMode();
                        analytics.logEvent("cab_edit", null);
                        return true;
                    } else {
                        // Any other count is recorded as an error and the action mode is closed.
                        FirebaseCrashlytics
                                .getInstance()
                                .recordException(new Throwable(
                                        "CAB MENU_CAB_EDIT: selectedPositions.size() should be 1 but is "
                                                + pos.size()));
                        finishActionMode();
                        return true;
                    }
                default:
                    break;
            }
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            selectionMode = true;
            return true;
        }

        /**
         * Clears the selection and the mode fields, so taps go back to toggling bought state.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            itemAdapter.clearSelection();
            actionMode = null;
            selectionMode = false;
        }

        /**
         * Rebuilds the action menu on every invalidate: delete is always shown, and edit only when
         * exactly one row is selected.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode1, Menu menu) {
            selectionMode = true;
            menu.clear();

            menu.add(Menu.NONE, MENU_CAB_CLEAR_SELECTED, 2,
                            R.string.cab_clear_selected)
                    .setIcon(R.drawable.ic_action_trash).setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_ALWAYS
                                    | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            if (itemAdapter.getSelectedCount() == 1) {
                menu.add(Menu.NONE, MENU_CAB_ITEM_EDIT, 1,
                                R.string.cab_edit_item)
                        .setIcon(R.drawable.ic_action_edit)
                        .setShowAsAction(
                                MenuItem.SHOW_AS_ACTION_ALWAYS
                                        | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            }
            return false;
        }

    }

}
