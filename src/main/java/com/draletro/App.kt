package com.draletro

import android.app.Application
import unnamed.AppComponentProvider
import unnamed.AppInitializer
import unnamed.AppServices
import unnamed.BillingClientBuilder
import unnamed.BillingClientImpl
import unnamed.BillingClientWithPending
import unnamed.ConfigProvider
import unnamed.CoroutineLauncher
import unnamed.CoroutineScope
import unnamed.DebugFlags
import unnamed.DebugTree
import unnamed.DelayedTask
import unnamed.ErrorReporter
import unnamed.LogTree
import unnamed.Logger3
import unnamed.PendingPurchasesConfig
import unnamed.PreferencesLoader
import unnamed.PurchaseConfig
import unnamed.PurchaseListener
import unnamed.PurchaseStateCache
import unnamed.TaskRunner

class App : Application() {

    companion object {
        /**
         * Set in the constructor, so it is readable before onCreate runs.
         */
        lateinit var instance: App
    }

    init {
        instance = this
    }

    override fun onCreate() {
        // Enabled ahead of super.onCreate(), so code run from that call already sees it.
        DebugFlags.enabled = true
        super.onCreate()

        val forest = Logger3.forest
        val tree: LogTree = DebugTree()
        // Planting the forest into itself is refused; onCreate stops here and nothing below it is
        // set up.
        if (tree === forest) {
            ErrorReporter.fail("Cannot plant Timber into itself.")
            return
        }
        synchronized(Logger3.trees) {
            Logger3.trees.add(tree)
            // The array copy is rebuilt under the same lock, so it matches trees right after the
            // add.
            Logger3.treeArray = Logger3.trees.toTypedArray()
        }

        // reading the instance initializes its holder class
        AppServices.instance
        val updates = AppComponentProvider.provider.get(this).updates
        val scope = AppComponentProvider.appScope
        CoroutineLauncher.launch(scope, null, TaskRunner(updates, null, 20), 3)

        val prefs = ConfigProvider.instance.preferences()
        // The started flag keeps the preferences loader from being launched a second time.
        if (!prefs.started) {
            prefs.started = true
            CoroutineLauncher.launch(prefs.scope as CoroutineScope, null, PreferencesLoader(prefs, null), 3)
        }

        CoroutineLauncher.launch(scope, null,
            AppInitializer(this, null, 5), 3)
        CoroutineLauncher.launch(scope, null, DelayedTask(2, null, 1), 3)
        val config = PurchaseConfig.instance
        CoroutineLauncher.launch(scope, null, TaskRunner(2, null), 3)

        val builder = BillingClientBuilder(this)
        builder.listener = config
        builder.pendingPurchases = PendingPurchasesConfig(6)
        // If either check fails, onCreate returns before billingClient is assigned, so
        // startConnection is never reached.
        val listener = builder.listener
            ?: run {
                ErrorReporter.fail("Please provide a valid listener for purchases updates.")
                return
            }
        val pending = builder.pendingPurchases
            ?: run {
                ErrorReporter.fail("Pending purchases for one-time products must be supported.")
                return
            }
        PurchaseConfig.billingClient =
            if (listener != null)
                (if (builder.useExtendedClient()) BillingClientWithPending(pending, this, listener, builder)
                else BillingClientImpl(pending, this, listener, builder))
            else
                if (builder.useExtendedClient()) BillingClientWithPending(pending, this, builder)
                else BillingClientImpl(pending, this, builder)
        PurchaseConfig.stateCache = PurchaseStateCache(4)
        PurchaseConfig.billingClient.startConnection(PurchaseListener(8))
    }
}
