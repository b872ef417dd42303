/*
 * Hands the holder's snapshot to a handler, and turns a settings read error into either a logged
 * fallback state or a rethrow.
 */
package unnamed

import timber.log.Timber
import java.io.IOException

internal suspend fun settingsLoadFlow(holder: ValueHolder, handler: SnapshotHandler) {
    val snapshot = holder.value as Snapshot
    handler.handle(snapshot)
}

/**
 * 读取设置失败时：IO 错误记录日志并发出替代状态，其他错误继续抛出
 */
internal suspend fun settingsLoadError(callback: ResultCallback2, e: Throwable) {
    if (e is IOException) {
        Timber.d(e, "Failed to read settings")
        callback.emit(SettingsState(true))
    } else {
        throw e
    }
}
