/*
 * Runs one of three suspend steps, chosen by the constructor used. Variant 0 drives a tw2 by a
 * float and, only when that float is zero, settles it toward an x32. Variant 1 animates the he
 * held in an nf6 toward a target through he.a. Variant 2 keeps invoking a frame callback while its
 * scope is active. label records where o() resumes, and the fields carry the inputs into the copy
 * that m creates for each run.
 */
package unnamed

/** Suspend block for one of three animation steps; [variant] selects which one runs. */
class LoadingDelayAction : jb3, j41 {
  /**
   * label is 0 at the start, 1 after the first suspending call, and 2 after the settle call, which
   * only variant 0 makes.
   */
  @JvmField var label: Int = 0
  @JvmField val variant: Int
  @JvmField var state: Float = 0f
  @JvmField var amount: Any? = null
  @JvmField val source: Any?

  constructor(state: Float, amount: tw2, source: x32, completion: pa0) : super(2, completion) {
    variant = 0
    this.state = state
    this.amount = amount
    this.source = source
  }

  constructor(source: xj3, completion: pa0) : super(2, completion) {
    variant = 2
    this.source = source
  }

  constructor(amount: nf6, state: Float, source: of, completion: pa0) : super(2, completion) {
    variant = 1
    this.amount = amount
    this.state = state
    this.source = source
  }

  override fun k(value: Any?, completion: Any?): Any? {
    val unit = jn3.a
    val coroutineScope = value as cc0
    val continuation = completion as pa0
    return when (variant) {
      0 -> (m(continuation, coroutineScope) as LoadingDelayAction).o(unit)
      1 -> (m(continuation, coroutineScope) as LoadingDelayAction).o(unit)
      else -> (m(continuation, coroutineScope) as LoadingDelayAction).o(unit)
    }
  }

  /**
   * Only variant 2 keeps the scope value, in amount, because only its loop checks the scope.
   */
  override fun m(completion: pa0, value: Any?): pa0 {
    return when (variant) {
      0 -> LoadingDelayAction(state, amount as tw2, source as x32, completion)
      1 -> LoadingDelayAction(amount as nf6, state, source as of, completion)
      else -> {
        val f = LoadingDelayAction(source as xj3, completion)
        f.amount = value
        f
      }
    }
  }

  override fun o(result: Any?): Any? {
    val unit = jn3.a
    val extra = source
    val suspended = dc0.COROUTINE_SUSPENDED

    when (variant) {
      0 -> {
        val tw = amount as tw2
        val z = state
        when (label) {
          0 -> {
            iv.C(result)
            // Only a positive amount runs x2. For example, z = 0.5 suspends in x2 and then
            // returns, while z = -1 returns without any call.
            if (z > 0f) {
              label = 1
              if (tw.x2(z, tw.u.value, this) === suspended) {
                return suspended
              }
            }
          }
          1 -> iv.C(result)
          2 -> {
            iv.C(result)
            return unit
          }
          else -> {
            vj3.f("call to 'resume' before 'invoke' with coroutine")
            return null
          }
        }
        // Any non-zero amount finishes here, so the settle step runs only when the amount is
        // exactly 0.
        if (z != 0f) {
          return unit
        }
        val destination = extra as x32
        label = 2
        val spec = tw.x
        var outcome: Any?
        if (spec == null || ze1.d(tw.v.value, destination) && ze1.d(tw.u.value, destination)) {
          outcome = unit
        } else {
          outcome = n32.a(tw.D, mw2(tw, destination, spec, null), this)
          if (outcome !== suspended) {
            outcome = unit
          }
        }
        return if (outcome !== suspended) unit else suspended
      }
      1 -> {
        when (label) {
          0 -> {
            iv.C(result)
            // The he is taken from the nf6's v field; state supplies the target value and source
            // the of spec.
            val animatable = (amount as nf6).v as he
            val targetValue = state
            val spec = extra as of
            label = 1
            if (he.a(animatable, targetValue, spec, null, this, 12) === suspended) {
              return suspended
            }
          }
          1 -> iv.C(result)
          else -> {
            vj3.f("call to 'resume' before 'invoke' with coroutine")
            return null
          }
        }
        return unit
      }
      else -> {
        // Repeats the frame callback for as long as the scope stays active.
        val frameValue: Float
        val coroutineScope: cc0
        when (label) {
          0 -> {
            iv.C(result)
            coroutineScope = amount as cc0
            // frameValue is computed once from the scope and kept in state, so every frame
            // callback gets the same value, also after resumes.
            frameValue = da1.E(coroutineScope.o())
          }
          1 -> {
            frameValue = state
            coroutineScope = amount as cc0
            iv.C(result)
          }
          else -> {
            vj3.f("call to 'resume' before 'invoke' with coroutine")
            return null
          }
        }
        // Before each wait the scope and value are written back to fields and label becomes 1, so
        // a resume re-enters this loop with them.
        while (ag0.s(coroutineScope)) {
          val onFrame = wj3(extra as xj3, frameValue)
          amount = coroutineScope
          state = frameValue
          label = 1
          if (l26.l(context).b(this, onFrame) === suspended) {
            return suspended
          }
        }
        return unit
      }
    }
  }
}
