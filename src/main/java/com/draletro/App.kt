/*
 * Keeps a process-wide handle to the Application and to the resumed activity, and on creation
 * starts background work and billing. The instance is stored in init, before onCreate, so context
 * is non-null from construction on, and currentActivity is written only by the lifecycle callbacks
 * registered in onCreate. The tasks run on the shared application scope, and the billing client is
 * built and connected last.
 */
package com.draletro

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber
import unnamed.AppComponentProvider
import unnamed.AppInitializer
import unnamed.AppServices
import unnamed.ConfigProvider
import unnamed.DebugFlags
import unnamed.DelayedTask
import unnamed.PreferencesLoader
import unnamed.PurchaseConfig
import unnamed.PurchaseListener
import unnamed.PurchaseStateCache
import unnamed.TaskRunner

/** The Application under the name SessionExpiry reads: the app's context and the resumed activity. */
typealias PantryApp = App

class App : Application() {

    companion object {
        lateinit var instance: App

        /**
         * Checks isInitialized first, so a caller that runs before the constructor gets null
         * instead of an UninitializedPropertyAccessException.
         */
        val context: Context? get() = if (::instance.isInitialized) instance.applicationContext else null

        /** The activity currently resumed, if any. */
        var currentActivity: Activity? = null
            private set
    }

    init {
        instance = this
    }

    override fun onCreate() {
        // Set before super.onCreate and before any of the tasks below are launched.
        DebugFlags.enabled = true
        super.onCreate()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { currentActivity = activity }
            override fun onActivityPaused(activity: Activity) {
                // The identity check means that if another activity has already resumed, this
                // pause leaves that newer activity in place.
                if (currentActivity === activity) currentActivity = null
            }
            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })

        Timber.plant(Timber.DebugTree())

        // reading the instance initializes its holder class
        AppServices.instance
        val updates = AppComponentProvider.provider.get(this).updates
        val scope = AppComponentProvider.appScope
        scope.launch(block = TaskRunner(updates, null, 20))

        val prefs = ConfigProvider.instance.preferences()
        // The flag is set before the loader is launched, so the loader starts only while started
        // is still false.
        if (!prefs.started) {
            prefs.started = true
            (prefs.scope as CoroutineScope).launch(block = PreferencesLoader(prefs, null))
        }

        scope.launch(block = AppInitializer(this, null, 5))
        scope.launch(block = DelayedTask(2, null, 1))
        val config = PurchaseConfig.instance
        scope.launch(block = TaskRunner(2, null))

        // PurchaseConfig.instance becomes the purchase-updates listener, and pending purchases are
        // enabled for one-time products.
        PurchaseConfig.billingClient = BillingClient.newBuilder(this)
            .setListener(config)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        PurchaseConfig.stateCache = PurchaseStateCache(4)
        // stateCache is assigned before startConnection, which reports the connection result
        // asynchronously to the PurchaseListener.
        PurchaseConfig.billingClient.startConnection(PurchaseListener(8))
    }
}
