/*
 * Collects one of four flow shapes chosen by kind. Kind 0 runs body as an action on a wrapped
 * collector, then collects upstream into the original collector. Kind 1 collects upstream through
 * a q7 wrapper built around body. Kind 2 collects the FlowOperator in body and absorbs only the
 * abort exception that belongs to its own collector. Any other kind hands an array of flows and a
 * combiner to nn4.y. Kinds 0 and 2 keep their progress in a frame object (cy0, oy0) whose x field
 * records the resume point, so a() can be re-entered with that frame after a suspension.
 */
package unnamed

/** Flow built from [upstream] and [body]; [kind] selects how the two are combined. */
class FlowOperator(
  @JvmField val kind: Int,
  @JvmField val body: Any?,
  @JvmField val upstream: Any?,
  ) : tx0 {

  /**
   * This constructor always yields kind 1, so body here must be the j41 that the kind 1 branch
   * casts it to.
   */
  constructor(upstream: tx0, body: j41) : this(1, body, upstream)

  override fun a(collector: ux0, continuation: pa0): Any? {
    val suspended = dc0.COROUTINE_SUSPENDED
    val unit = jn3.a

    when (kind) {
      0 -> {
        // Runs the action on a safe collector first, then collects the upstream flow.
        val frame: cy0
        // The frame is reused only when a() is re-entered with this operator's own cy0 and its
        // sign bit is set; the bit is cleared before use. Any other continuation gets a new frame
        // wrapping it.
        if (continuation is cy0 && (continuation.x and Int.MIN_VALUE) != 0) {
          continuation.x = continuation.x - Int.MIN_VALUE
          frame = continuation
        } else {
          frame = cy0(this, continuation)
        }
        val frameResult = frame.w
        var target = collector
        val safeCollector: is2
        val index: Int
        // frame.x is the resume point: 0 on first entry, 1 after the action, 2 after upstream
        // collection; any other value is an error.
        when (frame.x) {
          0 -> {
            iv.C(frameResult)
            safeCollector = is2(collector, frame.context)
            index = 0
            try {
              val action = body as mg0
              // The collector, the wrapper and the index go into the frame before the call, so the
              // 1 branch can restore them if the action suspends.
              frame.z = collector
              frame.A = safeCollector
              frame.B = 0
              frame.x = 1
              if (action.k(safeCollector, frame) === suspended) {
                return suspended
              }
            } catch (e: Throwable) {
              // p() is called on the failure path as well, so the wrapper gets it whether the
              // action completes or throws.
              safeCollector.p()
              throw e
            }
          }
          1 -> {
            index = frame.B
            safeCollector = frame.A
            val savedCollector = frame.z
            try {
              iv.C(frameResult)
              target = savedCollector
            } catch (e: Throwable) {
              safeCollector.p()
              throw e
            }
          }
          2 -> {
            iv.C(frameResult)
            return unit
          }
          else -> {
            vj3.f("call to 'resume' before 'invoke' with coroutine")
            return null
          }
        }
        // p() runs only once the action has finished without throwing, and upstream is then
        // collected into the original collector, not the wrapper.
        safeCollector.p()
        val source = upstream as tx0
        // Saved references are cleared because the last step no longer needs them, and label 2
        // makes a resume just return Unit.
        frame.z = null
        frame.A = null
        frame.B = index
        frame.x = 2
        if (source.a(target, frame) === suspended) {
          return suspended
        }
        return unit
      }
      1 -> {
        val zm = zm2()
        // Upstream is collected into a q7 that holds a fresh zm2, the collector and body; any
        // result other than suspension collapses to Unit.
        val outcome = (upstream as tx0).a(q7(4, zm, collector, body as j41), continuation)
        return if (outcome === suspended) outcome else unit
      }
      2 -> {
        // Collects the inner flow until the abort exception raised for this collector arrives.
        val frame: oy0
        if (continuation is oy0 && (continuation.x and Int.MIN_VALUE) != 0) {
          continuation.x = continuation.x - Int.MIN_VALUE
          frame = continuation
        } else {
          frame = oy0(this, continuation)
        }
        val frameResult = frame.w
        when (frame.x) {
          0 -> {
            iv.C(frameResult)
            val inner = body as FlowOperator
            // The identity of this jy0 instance is what lets the catch blocks tell its own abort
            // apart from aborts of other collectors.
            val abortingCollector = jy0(1, upstream as ng0, collector)
            try {
              frame.z = abortingCollector
              frame.x = 1
              if (inner.a(abortingCollector, frame) === suspended) {
                return suspended
              }
            } catch (e: a) {
              // An a exception whose t is another collector belongs to some outer operator and is
              // rethrown; a match ends collection normally after ph0.o on the context.
              if (e.t !== abortingCollector) {
                throw e
              }
              ph0.o(frame.context)
            }
          }
          1 -> {
            val abortingCollector = frame.z
            try {
              iv.C(frameResult)
            } catch (e: a) {
              if (e.t !== abortingCollector) {
                throw e
              }
              ph0.o(frame.context)
            }
          }
          else -> {
            vj3.f("call to 'resume' before 'invoke' with coroutine")
            return null
          }
        }
        return unit
      }
      else -> {
        // body is an array of flows and upstream is the jv1 given to qy0; the a30 block runs
        // inside a vx0 built on the caller's continuation and context.
        val txs = body as Array<tx0>
        val combiner = qy0(null, upstream as jv1)
        val block = a30(txs, combiner, collector, null)
        val flowCoroutine = vx0(continuation, continuation.context)
        var outcome = nn4.y(flowCoroutine, true, flowCoroutine, block)
        if (outcome !== suspended) {
          outcome = unit
        }
        return if (outcome === suspended) outcome else unit
      }
    }
  }
}
