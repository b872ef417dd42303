/*
 * Declares helper objects, exception bases, parcel and binder plumbing, listener and callback
 * interfaces, snapshot, editing and byte-collection types, and marker types that other code refers
 * to. Many are declarations with no body. The pieces with logic are hash mixing, the safe-parcel
 * writer and ActivityResult reader that share one field layout, a check that a parcel was fully
 * read, a binder that routes transactions, a request proxy that manages parcel recycling, and
 * selection shifting when buffer text is deleted.
 */
package unnamed

import android.os.BadParcelableException
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.content.Intent
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import timber.log.Timber
import java.io.FilterOutputStream
import java.io.OutputStream
import java.util.concurrent.Executor

/*
 * Names that the library-internal files of unnamed/ use and that nothing in the tree or in a
 * library defines. R8 had renamed them; each is written from its callers here, with only the
 * members they use (bodies only where an interface or a base class needs one).
 */

// --- hashing, equality and text helpers of the value classes ---

object StringUtils {
    /** One step of a data class's hash: (hash + value's hash) * multiplier. */
    @JvmStatic fun mixHash(hash: Int, multiplier: Int, value: Long) = (hash + value.hashCode()) * multiplier

    /** The error for an element of a list that can hold none. */
    @JvmStatic fun unexpectedElement(it: Iterator<*>): RuntimeException = IllegalStateException("Unexpected element: " + it.next())
}

/**
 * Uses the same formula as StringUtils.mixHash: hash 1, multiplier 31 and value 5 give (1 + 5) *
 * 31 = 186, because a Long that fits in 32 bits hashes to its own value.
 */
object CommonHelpers {
    @JvmStatic fun mixHash(hash: Int, multiplier: Int, value: Long) = (hash + value.hashCode()) * multiplier
}

/**
 * Plain equality of two longs, with no tolerance and no unpacking of parts.
 */
object LongCompare {
    @JvmStatic fun equal(a: Long, b: Long) = a == b
}

object PackedLongs {
    @JvmStatic fun packedEquals(a: Long, b: Long) = a == b
}

object ColorConstants {
    @JvmField val DEFAULT = 0
}

object PackedLongSupport {
    @JvmField val marker = 0
}

object Flags {
    @JvmField val DEFAULT = 0
}

object StringBuilderHelpers {
    /**
     * Returns the text of the whole builder, including anything already in it; appendNumberAndChar
     * on a builder holding "x" with 3 and ')' gives "x3)".
     */
    @JvmStatic fun appendNumberAndChar(sb: StringBuilder, number: Int, end: Char) = sb.append(number).append(end).toString()
    @JvmStatic fun appendTextAndNumber(sb: StringBuilder, text: String, number: Int) = sb.append(text).append(number).toString()
}

object TypeHelper {
    /**
     * Turns a Java Class into its Kotlin KClass.
     */
    @JvmStatic fun of(type: Class<*>) = type.kotlin
}

object ArgumentErrors {
    /**
     * The Nothing return type lets callers use the call wherever a value is expected, since it
     * always throws.
     */
    @JvmStatic fun illegalArgument(message: String): Nothing = throw IllegalArgumentException(message)
}

object ExceptionUtils {
    @JvmStatic fun fail(): Nothing = throw NoSuchElementException()
}

object Checks {
    /**
     * Logs at warning level through Timber; when no tree is planted, the message goes nowhere.
     */
    @JvmStatic fun warn(message: String) = Timber.w(message)
}

object Logger2 {
    /**
     * The body is empty, so the call has no effect.
     */
    @JvmStatic fun report() {}
}

// --- exceptions ---

open class ChainedException : Exception {
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
}

open class BaseException : Exception {
    constructor() : super()
    constructor(message: String?) : super(message)
}

/**
 * The message becomes the cause's toString, or null when the cause is null.
 */
open class ErrorBase(cause: Throwable?) : Exception(cause)

// --- parcels and binders ---

/** The safe-parcel layout ActivityResult writes: an object header, then fields 1 to 3. */
object ParcelWriter {
    /**
     * headerId is ignored. SafeParcelWriter writes its own header and returns the position that
     * finishObjectHeader later fills with the size.
     */
    @JvmStatic fun beginObjectHeader(dest: Parcel, headerId: Int) = SafeParcelWriter.beginObjectHeader(dest)
    /**
     * The size takes the high 16 bits and the field id the low 16: id 2 with size 4 gives
     * 0x00040002.
     */
    @JvmStatic fun writeHeader(dest: Parcel, id: Int, size: Int) = dest.writeInt(size shl 16 or id)
    @JvmStatic fun writeParcelable(dest: Parcel, id: Int, value: Parcelable?, flags: Int) {
        // A null value writes nothing, so ResultCreator leaves that field at its default, null for
        // the Intent.
        if (value != null) SafeParcelWriter.writeParcelable(dest, id, value, flags, false)
    }
    @JvmStatic fun finishObjectHeader(dest: Parcel, start: Int) = SafeParcelWriter.finishObjectHeader(dest, start)
}

/** Reads an ActivityResult back from the layout ParcelWriter writes. */
class ResultCreator(private val kind: Int) : Parcelable.Creator<ActivityResult> {
    override fun createFromParcel(source: Parcel): ActivityResult {
        // Reads the object header and returns the parcel position where this object ends; fields
        // are read until that position.
        val end = SafeParcelReader.validateObjectHeader(source)
        var requestCode = 0
        var resultCode = 0
        var data: Intent? = null
        while (source.dataPosition() < end) {
            val header = SafeParcelReader.readHeader(source)
            // Fields may come in any order, and unknown ids are skipped so a parcel with extra
            // fields still reads.
            when (SafeParcelReader.getFieldId(header)) {
                1 -> requestCode = SafeParcelReader.readInt(source, header)
                2 -> resultCode = SafeParcelReader.readInt(source, header)
                3 -> data = SafeParcelReader.createParcelable(source, header, Intent.CREATOR)
                else -> SafeParcelReader.skipUnknownField(source, header)
            }
        }
        // Throws unless reading stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(source, end)
        // A field missing from the parcel stays 0, or null for data.
        return ActivityResult(requestCode, resultCode, data)
    }

    override fun newArray(size: Int) = arrayOfNulls<ActivityResult>(size)
}

object ParcelChecker {
    @JvmStatic fun enforceNoDataAvail(parcel: Parcel) {
        // dataAvail counts the bytes between the read position and the end; any left over means
        // less was read than was written.
        val unread = parcel.dataAvail()
        if (unread > 0) throw BadParcelableException("Parcel data not fully consumed, unread size: $unread")
    }
}

/** A binder whose transactions go to [onTransact] with the code and the two parcels. */
abstract class ClearcutBinder(descriptor: String) : Binder(descriptor) {
    /**
     * Codes above LAST_CALL_TRANSACTION, which are the system's own, and calls without a reply
     * parcel go to Binder's default handling; all others go to the three-argument onTransact.
     */
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) =
        if (code > IBinder.LAST_CALL_TRANSACTION || reply == null) super.onTransact(code, data, reply, flags)
        else onTransact(code, data, reply)

    /**
     * Returns whether the code was handled.
     */
    abstract fun onTransact(code: Int, data: Parcel, reply: Parcel): Boolean
}

interface GassClearcut {
    fun onStatusChanged(status: Int)
    fun onErrorCode(code: Int)
    fun onReady()
    fun onDataReceived(data: ByteArray)
    fun onConnected()
    fun onEventLogged(wrappedObject: WrappedObject, stringData: String)
}

/**
 * Holds whatever binder it is given; asInterface wraps it without checking its descriptor or
 * whether it is null.
 */
class WrappedObject(val binder: IBinder?) {
    companion object {
        @JvmStatic fun asInterface(binder: IBinder?) = WrappedObject(binder)
    }
}

class ObjectWrapper(val binder: IBinder?)

object ArrayCapacity {
    /**
     * Recycles reply whether or not the read throws, so the caller must not use reply afterwards.
     */
    @JvmStatic fun readObjectWrapper(reply: Parcel): ObjectWrapper =
        try { ObjectWrapper(reply.readStrongBinder()) } finally { reply.recycle() }
}

/** A proxy that sends a request parcel, headed by the interface token, to a remote binder. */
open class ParcelTransport(private val remote: IBinder, private val descriptor: String, transactionId: Int) {
    /**
     * The interface token must come first, before any argument the caller writes to the request.
     */
    fun obtainRequest(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }

    /**
     * request is recycled in every case. On success the caller owns the returned reply and must
     * recycle it. On a RuntimeException the reply is recycled here before the exception
     * propagates.
     */
    fun transact(request: Parcel, code: Int): Parcel {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, request, reply, 0)
            // Rethrows an exception that the remote side wrote into the reply.
            reply.readException()
        } catch (e: RuntimeException) {
            reply.recycle()
            throw e
        } finally {
            request.recycle()
        }
        return reply
    }
}

// --- tasks, callbacks, listeners ---

interface ValueProvider {
    fun get(): Any?
}

fun interface ValueConsumer {
    fun accept(value: Any?)
}

fun interface EventSink {
    fun accept(value: Any?)
}

class Event(@JvmField val payload: Any?)

interface EventListener {
    fun onEvent(event: Event)
}

class ListenerEvent
class ListenerMessage

interface EventMessageListener {
    fun onEvent(event: ListenerEvent)
    fun onMessage(message: ListenerMessage)
}

fun interface EventHandler {
    fun handle(event: Any?): Any?
}

interface Cancellable {
    fun cancel()
}

fun interface FailureHandler {
    fun report(error: Throwable)
}

/** A task that runs on [executor]; a rejected run goes to [handler]. */
abstract class ExecutorRunnable(@JvmField val executor: Executor, @JvmField val handler: FailureHandler) :
    Runnable, Cancellable

class TaskScheduler

/**
 * The constructor arguments are not stored; only current is kept.
 */
abstract class BaseTask(scheduler: TaskScheduler, repeatable: Boolean, priority: Boolean) {
    @JvmField var current: Any? = null
    abstract fun onCancel()
    abstract fun onRelease(reason: Int)
    abstract fun onEvent(code: Int, result: Any?)
    abstract fun submitTask()
}

interface ResultCallback

interface Launcher {
    fun deliverResult(result: Parcelable?, callback: ResultCallback?)
}

class LauncherProvider {
    @JvmField var launcher: Launcher? = null
}

abstract class ResultHandlerBase {
    abstract fun deliverResult(result: Parcelable?, callback: ResultCallback?)
}

/** Continuation frames: [ResumableCall] re-enters its body with itself. */
abstract class ResumableBase(val delegate: ResumableBase?) {
    abstract fun resume(result: Any?): Any?
}

interface ResumableBody {
    fun invoke(arg: Any?, call: ResumableBase): Any?
}

interface Dispatcher


interface DataCollector {
    suspend fun collect()
}

// --- settings snapshots ---

open class Snapshot

class Key

class SnapshotState : Snapshot() {
    @JvmField var key: Key? = null
    @JvmField var flag = false
}

abstract class BaseSnapshot {
    abstract fun createSnapshot(): Snapshot
    abstract fun restoreSnapshot(data: Snapshot)
}

fun interface SnapshotHandler {
    fun handle(snapshot: Snapshot)
}

fun interface ResultCallback2 {
    fun emit(value: Any?)
}

/** The settings; [readFailed] is set when they could not be read. */
class SettingsState(val readFailed: Boolean)

// --- text editing and key input ---

/** Text with a selection and a composing region; [delete] keeps the selection on the same text. */
class EditingBuffer {
    @JvmField val content = TextContent()
    @JvmField var selectionStart = 0
    @JvmField var selectionEnd = 0
    @JvmField var composingStart = -1
    @JvmField var composingEnd = -1

    /**
     * Removes the range from start to end, end excluded, and moves both selection ends to match;
     * the composing region is left as it was.
     */
    fun delete(start: Int, end: Int) {
        // StringBuilder.delete clamps end to the length, and throws if start is negative, past the
        // length or past end.
        content.text.delete(start, end)
        selectionStart = shifted(selectionStart, start, end)
        selectionEnd = shifted(selectionEnd, start, end)
    }

    /**
     * An index at or before start stays where it is, one inside the deleted range moves to start,
     * and one after it moves back by the deleted length: delete(2, 5) maps 1 to 1, 3 to 2 and 7 to
     * 4.
     */
    private fun shifted(index: Int, start: Int, end: Int) = if (index <= start) index else maxOf(start, index - (end - start))
}

class TextContent {
    val text = StringBuilder()
    fun length() = text.length
}

interface EditCommand {
    fun apply(buffer: EditingBuffer)
}

abstract class NodeBase

interface KeyInputHandler {
    fun onKeyEvent(keyEvent: KeyEvent): Boolean
    fun onPreImeKeyEvent(keyEvent: KeyEvent): Boolean
}

class WrappedKeyEvent(@JvmField val keyEvent: KeyEvent)

class AnchoredPopup(@JvmField val anchorView: View)

interface PopupLayoutListener : ViewTreeObserver.OnGlobalLayoutListener

// --- animation curves ---

interface ValueConverter
interface VectorizedCurve

interface CurveSpec {
    fun vectorize(converter: ValueConverter): VectorizedCurve
}

class VectorizedTimeCurve(@JvmField val curve: TimeCurve) : VectorizedCurve

// --- byte collections ---

interface ByteList {
    /**
     * get takes an index below size(); each of the four byte interfaces here declares the same two
     * members.
     */
    fun get(index: Int): Byte
    fun size(): Int
}

interface ByteSequence {
    fun get(index: Int): Byte
    fun size(): Int
}

interface ByteRange {
    fun get(index: Int): Byte
    fun size(): Int
}

interface ByteSpan {
    fun get(index: Int): Byte
    fun size(): Int
}

// --- types that are only named ---

abstract class MessageRoot
interface FunctionMarker
interface Delegate
interface Overlay
interface NativeMediaContent
interface RemoteStore
interface RemoteSession
interface WrapperSource
interface DefaultMessage
interface MessageSpec
class ScionExecutorTag
class IndexRange
/**
 * The constructor arguments are not kept as properties, so instances carry no state.
 */
class EntryList(capacity: Int)
object PoolFactory
class ObjectPool(capacity: Int, factory: PoolFactory)
/**
 * All four arguments are dropped, and with no equals override every ConfigKey equals only itself.
 */
class ConfigKey(name: String, type: Class<*>, flagA: Boolean, flagB: Boolean)

open class DelegatingWrapper(@JvmField val source: WrapperSource)

open class MessageBuilder2 {
    constructor(defaults: DefaultMessage)
    constructor(spec: MessageSpec)
}

interface BaseRequest {
    fun getParams(): Any?
}

class ServiceClientKey(kind: Int)
class ServiceClientBuilder(kind: Int)
class ServiceApi(name: String, builder: ServiceClientBuilder, key: ServiceClientKey)

interface InstanceProvider {
    fun get(): Any?
}

interface DeferredInstance

class ComponentKey private constructor(val type: Class<*>) {
    /**
     * Two keys are equal when they wrap the same Class, so keys made by separate of calls match in
     * a map.
     */
    override fun equals(other: Any?) = other is ComponentKey && other.type == type
    override fun hashCode() = type.hashCode()

    companion object {
        // Builds a new key on each call; matching relies on equals, not identity.
        @JvmStatic fun of(type: Class<*>) = ComponentKey(type)
    }
}

/** The output stream that the guarded stream forwards to. */
open class ForwardingOutputStream(out: OutputStream) : FilterOutputStream(out)
