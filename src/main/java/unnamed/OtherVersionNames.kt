package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.flow.StateFlow

/*
 * Names that the commands of another (Compose-era) version in unnamed/ use and that nothing in the
 * tree defines: MenuActionTask (tell a friend, send feedback) and AddListItemSession. Each is
 * written from its callers, with only the members they use. Nothing in this version calls those
 * commands.
 */

/** A command run by a menu item or a button. */
fun interface ActionCallback {
    fun invoke(): Any?
}

/** The screen a menu command runs on. */
open class BaseActivity : AppCompatActivity()

/** Starts the activities a command opens. */
fun interface ActivityLauncher {
    fun startActivity(intent: Intent, options: Bundle?)
}

/** What a command returns when it has nothing to return. */
object UnitValue

/** A command's failure, and the reading of it. */
class FailureResult(@JvmField val exception: Throwable)

object Results {
    @JvmStatic fun failureOf(value: Any?) = (value as? FailureResult)?.exception
}

/** The default Firebase app, whose context the analytics instance is made with. */
class AppHandle private constructor(@JvmField val context: Context) {
    fun ensureActive() {}

    companion object {
        @JvmStatic fun getInstance() = AppHandle(FirebaseApp.getInstance().applicationContext)
    }
}

/** The one analytics instance, made under [LOCK] by its first user. */
object AnalyticsHolder {
    @JvmField var analytics: FirebaseAnalytics? = null
    @JvmField val LOCK = Any()
}

/** Remote settings, with the caller's default while none is fetched. */
object RemoteConfig {
    @JvmStatic fun getString(key: String, default: String): String =
        FirebaseRemoteConfig.getInstance().getString(key).ifEmpty { default }
}

object FileCheck {
    /** Shares [body] as text through the chooser titled [chooserTitle]. */
    @JvmStatic fun share(fileCheck: FileCheck, context: Context, launcher: ActivityLauncher, chooserTitle: String, subject: String, body: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        launcher.startActivity(Intent.createChooser(intent, chooserTitle), null)
    }
}

// --- adding an item to a list (AddListItemSession) ---

object TextChecks {
    fun isBlankText(text: String) = text.isBlank()
}

/** A name with a value: an analytics parameter, or a loaded value with the flag it was loaded with. */
class ValuePair(val first: Any?, val second: Any?)

/** Logs an analytics event with its parameters. */
object EventTracker {
    fun track(name: String, params: Array<ValuePair>) {
        val bundle = Bundle()
        for (param in params) {
            when (val value = param.second) {
                is Int -> bundle.putInt(param.first as String, value)
                else -> bundle.putString(param.first as String, value?.toString())
            }
        }
        FirebaseAnalytics.getInstance(AppHandle.getInstance().context).logEvent(name, bundle)
    }
}

enum class ErrorType { EMPTY_ITEM }

class ErrorEvent(val type: ErrorType)

interface ItemStore {
    val items: StateFlow<List<*>>
}

interface TextInput {
    fun updateState(selection: Any?, text: String)
}

interface EventQueue {
    fun post(event: Any)
}

/** The list screen's view model: its items, the text being typed and the events it posts. */
interface ItemListViewModel {
    val itemStore: ItemStore
    val input: TextInput
    val events: EventQueue
    fun addItem(name: String)
}

// --- stored values with their hash (hashedResult, checkAndWrap) ---

class StoreStep(kind: Int, completion: Any?)

interface StoreAccess {
    fun read(step: StoreStep): Any?
}

fun interface CodeProvider {
    fun fetch(): Int
}

interface ResultSource {
    val store: StateFlow<*>
    fun codeProvider(): CodeProvider
    fun load(fetchCode: Boolean): Any?
}

class HashedValue(val hash: Int, val code: Int, val value: Any?)

class LoadError(val code: Int, val cause: Throwable)
