package unnamed

import android.app.Application
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.draletro.App
import com.draletro.VersionReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import timber.log.Timber
import kotlin.coroutines.Continuation

/*
 * The start-up pieces App.onCreate names. The first commit holds only their names and call shapes
 * (R8 had merged them), so each is written here in the plainest form its name and App's call imply.
 * A start-up job is a suspend block that App hands to launch; the Continuation argument of the
 * merged lambda classes is kept in the constructors and unused.
 */

/** Process-wide debug switch, set by App before super.onCreate(). */
object DebugFlags {
    @JvmField var enabled = false
}

/** App-wide services; reading [instance] initialises them once. */
class AppServices private constructor() {
    companion object {
        val instance = AppServices()
    }
}

/** The app's component: [updates] carries app-wide update notices that a start-up job collects. */
class AppComponent {
    val updates = MutableSharedFlow<String>(extraBufferCapacity = 16)
}

object AppComponentProvider {
    /** The application's coroutine scope: start-up jobs outlive any one screen. */
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val provider = Provider()

    class Provider {
        private var component: AppComponent? = null

        @Synchronized
        fun get(context: Context): AppComponent = component ?: AppComponent().also { component = it }
    }
}

/** The user's stored preferences, loaded once off the main thread by [PreferencesLoader]. */
class AppPreferences {
    var started = false
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    @Volatile var values: Map<String, *> = emptyMap<String, Any?>()
}

class ConfigProvider private constructor() {
    private val prefs = AppPreferences()

    fun preferences() = prefs

    companion object {
        val instance = ConfigProvider()
    }
}

/** Collects [source] (when given) for as long as the app runs; [kind] tells the jobs apart in the log. */
class TaskRunner(private val source: Flow<*>?, completion: Continuation<*>?, private val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    constructor(kind: Int, completion: Continuation<*>?) : this(null, completion, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        Timber.d("start-up job %d", kind)
        source?.collect { Timber.d("update %s", it) }
    }
}

class PreferencesLoader(private val prefs: AppPreferences, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        prefs.values = App.instance.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).all
    }
}

/** Start-up work that needs the Application: the version report for the signed-in user. */
class AppInitializer(private val app: Application, completion: Continuation<*>?, private val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = VersionReporter.report(app)
}

/** Waits [seconds] after start-up, then logs that the start-up jobs are under way. */
class DelayedTask(private val seconds: Int, completion: Continuation<*>?, private val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(seconds * 1000L)
        Timber.d("start-up settled (%d)", kind)
    }
}

/** Purchases the store reported; nothing here marks the user as paid. */
class PurchaseStateCache(capacity: Int) {
    val purchases = ArrayList<Purchase>(capacity)
}

/** The app's billing manager: receives purchase updates and holds the client and their state. */
object PurchaseConfig : PurchasesUpdatedListener {
    val instance get() = this
    lateinit var billingClient: BillingClient
    lateinit var stateCache: PurchaseStateCache

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        if (result.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) return
        synchronized(stateCache) { stateCache.purchases.addAll(purchases) }
    }
}

/** The billing connection's listener; a store that cannot be reached leaves the client unconnected. */
class PurchaseListener(private val kind: Int) : BillingClientStateListener {
    override fun onBillingSetupFinished(result: BillingResult) {
        Timber.d("billing setup: %d %s", result.responseCode, result.debugMessage)
    }

    override fun onBillingServiceDisconnected() {
        Timber.d("billing service disconnected")
    }
}
