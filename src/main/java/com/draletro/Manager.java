/*
 * Application subclass that starts Firebase and the Mobile Ads SDK at launch and keeps two
 * per-list counters in memory, keyed by list id. Update counts are raised through
 * incrementUpdateCount by subclasses or callers in the same package. Rewritten counts are raised
 * only by a broadcast receiver that onCreate registers for the items-rewritten action. The
 * constructor creates both maps empty and nothing saves them, so counts start over each time the
 * process restarts.
 */
package com.draletro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.FirebaseApp;

import base.BaseApplication;

import java.util.HashMap;

public class Manager extends BaseApplication {

    /**
     * Raw map from boxed Long list id to Integer count; looking up a list id that was never
     * incremented gives null.
     */
    private HashMap updateCounts;
    private HashMap rewrittenCounts;
    private ItemsRewrittenReceiver itemsRewrittenReceiver;

    private FirebaseAnalytics analytics;

    /**
     * Returns null, not zero, for a list whose count was never incremented.
     */
    protected Integer getUpdateCount(long listId) {

        return (Integer) this.updateCounts.get(listId);
    }

    protected Integer getRewrittenCount(long listId) {

        return (Integer) this.rewrittenCounts.get(listId);
    }

    /**
     * Synchronized so that concurrent first calls create and store only one instance, which is
     * then reused.
     */
    public synchronized FirebaseAnalytics getAnalytics() {
        if (this.analytics == null) {
            this.analytics = FirebaseAnalytics.getInstance(this);
        }
        return this.analytics;
    }

    protected void incrementUpdateCount(long listId) {

        // The long argument autoboxes to Long, so get and put use the same key type; the first
        // call stores 1, the second stores 2.
        Integer value = (Integer) this.updateCounts.get(listId);

        if(value == null) {
            value = 1;
        }
        else {
            value++;
        }

        this.updateCounts.put(listId, value);
    }


    private void incrementRewrittenCount(long listID) {

        Integer value = (Integer) this.rewrittenCounts.get(listID);

        if(value == null) {
            value = 1;
        }
        else {
            value++;
        }

        this.rewrittenCounts.put(listID, value);
    }


    public Manager() {
        this.updateCounts = new HashMap();
        this.rewrittenCounts = new HashMap();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(this);
        MobileAds.initialize(this);

        // Kept in a field so the registered receiver instance stays reachable for as long as the
        // application lives.
        this.itemsRewrittenReceiver = new ItemsRewrittenReceiver();
        registerReceiver(this.itemsRewrittenReceiver, new IntentFilter("com.draletro.ACTION_ITEMS_REWRITTEN"));
    }

    private class ItemsRewrittenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the list id extra falls back to -1, which is then counted like
            // any other key.
            long listID = intent.getLongExtra("com.draletro.EXTRA_LIST_ID", -1L);
            incrementRewrittenCount(listID);
        }

    }

}
