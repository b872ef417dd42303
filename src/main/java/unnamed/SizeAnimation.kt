/*
 * Runs a fling for the gw2 state with a velocity derived from duration, and writes the value it
 * yields into scope.t. On the first call it builds the velocity according to the orientation,
 * saves its working values and suspends in da1.R on fling.b. On resume it restores those values
 * and builds scope.t from the start value and the converted result.
 */
package unnamed

/**
 * Suspend block that runs the fling behaviour of [state] with the velocity [duration] and
 * writes the velocity it returns back into [scope].
 */
class SizeAnimation(
  @JvmField val state: gw2,
  @JvmField val scope: cn2,
  @JvmField val duration: Long,
  completion: pa0,
  ) : jb3(2, completion), j41 {
  @JvmField var label: Int = 0
  @JvmField var target: Any? = null
  @JvmField var animation: gw2? = null
  @JvmField var savedScope: cn2? = null
  @JvmField var startValue: Long = 0

  override fun k(value: Any?, completion: Any?): Any? {
    val scrollScope = value as ew2
    return (m(completion as pa0, scrollScope) as SizeAnimation).o(jn3.a)
  }

  override fun m(completion: pa0, value: Any?): pa0 {
    val f = SizeAnimation(state, scope, duration, completion)
    f.target = value

    return f
  }

  override fun o(result: Any?): Any? {
    val horizontal = wb2.Horizontal
    var outcome = result
    val start: Long
    val velocityRef: cn2
    val logic: gw2
    val savedLogic: gw2
    if (label != 0) {
      if (label != 1) {
        vj3.f("call to 'resume' before 'invoke' with coroutine")
        return null
      }
      start = startValue
      velocityRef = savedScope!!
      logic = animation!!
      savedLogic = target as gw2
      iv.C(result)
    } else {
      iv.C(result)
      val scrollScope = target as ew2
      logic = state
      val outerScroll = rm1(1, logic, scrollScope)
      val fling = logic.c
      velocityRef = scope
      start = velocityRef.t
      val orientation = logic.d
      val l = duration
      // Horizontal orientation uses up3.b of duration and any other orientation up3.c; logic.d
      // maps that value before the fling starts.
      val initialVelocity = logic.d(if (orientation == horizontal) up3.b(l) else up3.c(l))
      // target is overwritten with logic because the scroll scope is only needed for rm1; the
      // resume path reads target back as gw2.
      target = logic
      animation = logic
      savedScope = velocityRef
      startValue = start
      label = 1
      outcome = da1.R(fling.b, bi0(initialVelocity, fling, outerScroll, null), this)
      val suspended = dc0.COROUTINE_SUSPENDED
      if (outcome === suspended) {
        return suspended
      }
      savedLogic = logic
    }
    val consumed = savedLogic.d((outcome as Number).toFloat())
    // The converted result goes into the second argument of up3.a for horizontal orientation and
    // into the third otherwise, with start as the base.
    velocityRef.t = if (logic.d == horizontal) up3.a(start, consumed, 0.0f, 2) else up3.a(start, 0.0f, consumed, 1)
    return jn3.a
  }
}
