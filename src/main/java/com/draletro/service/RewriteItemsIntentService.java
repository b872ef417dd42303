/*
 * Writes a list's items to the content provider from an intent that carries a timestamp, a list id
 * and a parcelled item list. It builds one row per item and bulk-inserts them, or deletes the
 * list's rows when the list is empty. It then stores the list's item and bought counts and
 * broadcasts the timestamp and list id, so a receiver can match the result to its request. Any
 * missing or negative extra skips all writes and is only logged.
 */
package com.draletro.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;

import data.ListItem;
import data.ListsContract;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.metrics.Trace;

import com.google.firebase.perf.FirebasePerformance;

import java.util.ArrayList;

public class RewriteItemsIntentService extends IntentService {
  public RewriteItemsIntentService() {
    super("RewriteItemsIntentServ");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Trace trace = FirebasePerformance.getInstance().newTrace("rewrite_items_intnet_service_on_handle_intent");
    trace.start();

    // A null intent is only logged here; the getLongExtra calls below then throw
    // NullPointerException, and their catch blocks log it and keep the -1 defaults.
    if (intent == null) {
      FirebaseCrashlytics.getInstance().log("intent null in RewriteItemsIntentServ.onHandleIntent()");
    }

    // -1 means "not supplied"; the check below rejects any negative value, so a missing extra
    // blocks every write.
    long timestamp = -1, listId = -1;

    try {
      timestamp = intent.getLongExtra("com.draletro.EXTRA_TIMESTAMP", -1);
    } catch (NullPointerException npe) {
      FirebaseCrashlytics.getInstance().log("timestamp null in RewriteItemsIntentServ.onHandleIntent()");
    }

    try {
      listId = intent.getLongExtra("com.draletro.EXTRA_LIST_ID", -1);
    } catch (NullPointerException npe) {
      FirebaseCrashlytics.getInstance().log(
          "listId null in RewriteItemsIntentServ.onHandleIntent(): timestamp=" + timestamp);
    }

    ArrayList<ListItem> items = intent != null
        ? intent.<ListItem>getParcelableArrayListExtra("com.draletro.EXTRA_ITEMS")
        : null;

    if (timestamp >= 0 && listId >= 0 && items != null) {
      ContentValues[] contentValues = new ContentValues[items.size()];

      int numBought = 0;
      for (int i = 0; i < items.size(); ++i) {
        ContentValues values = new ContentValues();
        values.put("name", items.get(i).getName());
        // The position is the index in the incoming list, so the parcelled order becomes the
        // stored order; the third item gets pos 2.
        values.put("pos", i);
        values.put("bought", items.get(i).isBought());
        // list_id comes from each item, while the delete and the count update use the list id
        // extra.
        values.put("list_id", items.get(i).getListId());

        contentValues[i] = values;

        if (items.get(i).isBought()) {
          numBought++;
        }
      }

      // With no items there is nothing to insert, so the list's rows are deleted instead
      if (items.size() == 0) {
        getContentResolver().delete(ListItem.CONTENT_URI,
            "list_id=?", new String[]{"" + listId});
      } else {
        getContentResolver().bulkInsert(ListItem.CONTENT_URI, contentValues);
      }

      // Counts come from the incoming items: three items with one bought give num_items 3 and
      // num_bought 1.
      ContentValues values = new ContentValues();
      values.put("num_items", items.size());
      values.put("num_bought", numBought);
      getContentResolver().update(ListsContract.CONTENT_URI, values, "_id=?",
          new String[]{"" + listId});

      Intent broadcastIntent = new Intent();
      broadcastIntent.setAction("com.draletro.ACTION_ITEMS_REWRITTEN");
      broadcastIntent.putExtra("com.draletro.EXTRA_TIMESTAMP", timestamp);
      broadcastIntent.putExtra("com.draletro.EXTRA_LIST_ID", listId);

      sendBroadcast(broadcastIntent);

      // The trace is stopped only on this path.
      trace.stop();
    } else {
      // Each failed check logs on its own, so one bad intent can log up to three entries.
      if (timestamp < 0) {
        FirebaseCrashlytics.getInstance().log(
            "timestamp < 0 in RewriteItemsIntentServ.onHandleIntent(): timestamp=" + timestamp);
      }
      if (listId < 0) {
        FirebaseCrashlytics.getInstance().log(
            "listId < 0 in RewriteItemsIntentServ.onHandleIntent(): listId=" + listId);
      }
      if (items == null) {
        FirebaseCrashlytics.getInstance().log("items null in RewriteItemsIntentServ.onHandleIntent()");
      }
    }
  }
}
