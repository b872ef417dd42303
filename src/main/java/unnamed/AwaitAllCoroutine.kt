/*
 * Combines several value flows: one child coroutine per flow sends indexed values into a shared
 * channel, and this hand-built suspend state machine keeps the latest value of each source in a
 * results array. Nothing is passed on until every source has produced a value at least once. After
 * that, each batch of queued values leads to one combiner call with onComplete, the results array
 * and this coroutine as its continuation. State 0 sets up, state 1 resumes after a channel
 * receive, states 2 and 3 resume after the combiner, and the coroutine returns Unit once a receive
 * yields no candidate.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger

class AwaitAllCoroutine(
    @JvmField val deferreds: Array<ValueFlow>,
    @JvmField val combiner: TriFunction,
    @JvmField val onComplete: ResultCallback2,
    completion: Continuation<*>?,
) : SuspendLambdaBase(2, completion), SuspendFunction {

    /**
     * These fields hold the loop's locals across suspensions: they are written back before every
     * suspending call and reloaded when the coroutine resumes.
     */
    @JvmField var children: ValueChannel? = null
    @JvmField var state = 0
    @JvmField var result: Any? = null
    @JvmField var index = 0
    @JvmField var count = 0
    @JvmField var generation = 0
    @JvmField var results: Array<Any?>? = null
    @JvmField var completed: ByteArray? = null

    override fun invoke(scope: Any?, continuation: Any?): Any? =
        (create(continuation as Continuation<*>?, scope as CoroutineScope?) as AwaitAllCoroutine).invokeSuspend(Unit)

    /**
     * Each invocation gets a fresh instance, and the scope passed in is kept in result, which
     * state 0 reads back as the CoroutineScope.
     */
    override fun create(completion: Continuation<*>?, value: Any?): Continuation<*> {
        val coroutine = AwaitAllCoroutine(deferreds, combiner, onComplete, completion)
        coroutine.result = value
        return coroutine
    }

    override fun invokeSuspend(o: Any?): Any? {
        val undefined = FlowSymbols.UNINITIALIZED
        val suspended = CoroutineSuspendMarker.COROUTINE_SUSPENDED
        var count: Int
        val size: Int
        val completed: ByteArray
        val children: ValueChannel
        val results: Array<Any?>
        var generation: Int
        var received: Any?

        if (state == 1) {
            generation = this.generation
            count = this.count
            size = index
            completed = this.completed!!
            children = this.children!!
            results = this.results!!
            ArgumentChecks.throwIfFailure(o)
            received = (o as ResultWrapper).value
        } else {
            val previousGeneration: Int
            if (state == 0) {
                val scope = result as CoroutineScope
                ArgumentChecks.throwIfFailure(o)
                val flows = deferreds
                count = flows.size
                // With no flows, it returns at once without creating a channel or calling the
                // combiner.
                if (count == 0) return Unit
                results = arrayOfNulls(count)
                // Filling with UNINITIALIZED lets the loop spot each source's first value, and
                // only that value decrements count.
                ArrayFiller.fill(0, count, undefined, results)
                val channel = ChannelFactory.create(count, 6, null)
                val remaining = AtomicInteger(count)
                for (k in 0 until count) {
                    // Each child gets its index k, and all children share the channel and the
                    // remaining counter.
                    CoroutineLauncher.launch(scope, null, ChildAwaiter(flows, k, remaining, channel, null), 3)
                }
                completed = ByteArray(count)
                previousGeneration = 0
                size = count
                children = channel
            } else if (state == 2 || state == 3) {
                previousGeneration = this.generation
                count = this.count
                size = index
                completed = this.completed!!
                children = this.children!!
                results = this.results!!
                ArgumentChecks.throwIfFailure(o)
            } else {
                StateChecks.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            // The generation wraps as a signed byte so that it fits in completed, so 127 + 1
            // becomes -128.
            generation = (previousGeneration + 1).toByte().toInt()
            result = null
            this.results = results
            this.children = children
            this.completed = completed
            index = size
            this.count = count
            this.generation = generation
            state = 1
            received = children.receive(this)
            if (received === suspended) return suspended
        }

        while (true) {
            // A null candidate ends the outer loop, and the coroutine returns Unit.
            var item = ResultWrapper.getOrNull(received) as SelectCandidate? ?: break
            // drain the values already queued; a second value from the same source ends this generation
            while (true) {
                val child = item.index
                val prev = results[child]
                results[child] = item.value
                // Here count is the number of sources still without a value. For example, with two
                // sources, (0,a) leaves 1 and (1,b) leaves 0.
                if (prev === undefined) count--
                if (completed[child].toInt() == generation) break
                completed[child] = generation.toByte()
                item = ResultWrapper.getOrNull(children.tryReceive()) as SelectCandidate? ?: break
            }
            if (count == 0) {
                result = null
                this.results = results
                this.children = children
                this.completed = completed
                index = size
                this.count = count
                this.generation = generation
                state = 2
                // The results array is passed as it is and is overwritten by later values. If the
                // combiner suspends, the coroutine resumes in state 2.
                if (combiner.invoke(onComplete, results, this) === suspended) return suspended
            }
            // A new generation lets each source contribute one more queued value before the next
            // combiner call.
            generation = (generation + 1).toByte().toInt()
            result = null
            this.results = results
            this.children = children
            this.completed = completed
            index = size
            this.count = count
            this.generation = generation
            state = 1
            received = children.receive(this)
            if (received === suspended) return suspended
        }
        return Unit
    }
}
