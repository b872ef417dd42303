/*
 * Runs the given collector's collect call from a suspending function.
 */
package unnamed

internal suspend fun collectorTask(collector: DataCollector) {
    collector.collect()
}
