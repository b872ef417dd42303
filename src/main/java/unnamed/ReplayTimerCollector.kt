/*
 * Turns each int value received with a collector into sharing commands on that collector. c()
 * starts a fresh instance per value, and o() walks states 0 to 5. A positive value emits START at
 * once. Otherwise it waits started.t, emits STOP if u is positive and waits u, then emits
 * STOP_AND_RESET_REPLAY_CACHE.
 */
package unnamed

/**
 * Emits START while [tick] is positive; otherwise waits, emits STOP and, after the replay
 * expiration, STOP_AND_RESET_REPLAY_CACHE.
 */
class ReplayTimerCollector(
  @JvmField val config: f83,
  completion: pa0,
  ) : jb3(3, completion), k41 {
  @JvmField var state: Int = 0
  @JvmField var collector: ux0? = null
  @JvmField var tick: Int = 0

  override fun c(first: Any?, second: Any?, third: Any?): Any? {
    val ux = first as ux0
    val u = (second as Number).toInt()
    val completion = third as pa0
    val f = ReplayTimerCollector(config, completion)
    f.collector = ux
    f.tick = u

    return f.o(jn3.a)
  }

  override fun o(result: Any?): Any? {
    val started = config
    val u = started.u
    val y = collector
    val z = tick
    val suspended = dc0.COROUTINE_SUSPENDED
    // 2: after the stop timeout, 3: after STOP, 4: after the replay expiration.
    var step: Int

    when (state) {
      0 -> {
        iv.C(result)
        // Any positive tick ends after START, with no timers.
        if (z > 0) {
          collector = null
          tick = z
          state = 1
          if (y!!.i(y23.START, this) === suspended) {
            return suspended
          }
          return jn3.a
        }
        val stopTimeout = started.t
        collector = y
        tick = z
        state = 2
        if (x24.i(stopTimeout, this) === suspended) {
          return suspended
        }
        step = 2
      }
      1 -> {
        iv.C(result)
        return jn3.a
      }
      2 -> {
        iv.C(result)
        step = 2
      }
      3 -> {
        iv.C(result)
        step = 3
      }
      4 -> {
        iv.C(result)
        step = 4
      }
      5 -> {
        iv.C(result)
        return jn3.a
      }
      else -> {
        vj3.f("call to 'resume' before 'invoke' with coroutine")
        return null
      }
    }

    if (step == 2) {
      // With u of 0 or less, STOP and the second wait are skipped. For example, u = 0 emits only
      // STOP_AND_RESET_REPLAY_CACHE right after the stop timeout.
      if (u > 0L) {
        collector = y
        tick = z
        state = 3
        if (y!!.i(y23.STOP, this) === suspended) {
          return suspended
        }
        step = 3
      } else {
        step = 4
      }
    }
    if (step == 3) {
      collector = y
      tick = z
      state = 4
      if (x24.i(u, this) === suspended) {
        return suspended
      }
    }
    // The collector field is cleared because the state 5 resume only returns; y still holds it for
    // this emit.
    collector = null
    tick = z
    state = 5
    if (y!!.i(y23.STOP_AND_RESET_REPLAY_CACHE, this) === suspended) {
      return suspended
    }
    return jn3.a
  }
}
