/*
 * Runs one of several small actions on target, chosen by kind. Each branch casts target, so target
 * must have the type that its kind expects. Branches that work only by side effect return
 * KotlinUnit; the others return what they build or compute.
 */
package unnamed;

import android.view.inputmethod.BaseInputConnection;

public final class TaskDispatcher extends LambdaBase implements ResultSupplier {

   public final int kind;
   public final Object target;
   @Override
   public final Object run()
   {
      KotlinUnit unit = KotlinUnit.INSTANCE;
      Object target = this.target;
      switch (this.kind) {
         case 0: {
            TrackedValue tracked = (TrackedValue) target;
            LiveSource source = tracked.source;
            // Without a source the value resets to 0L; otherwise the source's numeric state is
            // read as a long.
            tracked.value = source != null ? ((Number) source.state.getValue()).longValue() : 0L;
            return unit;
         }
         case 1: {
            Session session = ((ValueSupplier) target).get();
            Tracker tracker = session.tracker;
            int version = ((TrackerConfig) tracker.config()).settings.version;
            // The work happens only when the session's generation differs from the version in the
            // tracker settings.
            if (session.generation != version) {
               SlotTable slots = session.slots;
               Object[] values = slots.values;
               long[] control = slots.control;
               // last is the final control word to scan, so a control array with fewer than 2
               // words skips the scan.
               int last = control.length - 2;
               if (last >= 0) {
                  int group = 0;
                  // mark every occupied slot as dirty, eight control bytes per group
                  while (true) {
                     long word = control[group];
                     if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                        // Every group before last checks all 8 bytes. At group == last, ~0 >>> 31
                        // is 1, so count is 7 and the loop stops after that group.
                        int count = 8 - (~(group - last) >>> 31);
                        for (int slot = 0; slot < count; slot++) {
                           // Only bytes with the high bit clear flag their slot, which sits at
                           // group * 8 + slot; for example, byte 3 of group 1 is slot 11.
                           if ((0xffL & word) < 128L) {
                              ((Entry) values[(group << 3) + slot]).dirty = true;
                           }
                           word >>= 8;
                        }
                        if (count != 8) {
                           break;
                        }
                     }
                     if (group == last) {
                        break;
                     }
                     group++;
                  }
               }

               // With pending work, the tracker is dispatched unless its state is already ready;
               // with none, it is scheduled only when it is not active.
               if (tracker.pending != null) {
                  if (!tracker.state.ready) {
                     Tracker.dispatch(tracker, false, 7);
                  }
               } else if (!tracker.isActive()) {
                  Tracker.schedule$default(tracker, false, 7);
               }
            }

            return unit;
         }
         case 2:
            return ((Scroller) target).container.animateTo(125.0F);
         case 3: {
            Screen screen = (Screen) target;
            screen.listener = null;
            ArgumentChecks.release(screen);
            Lifecycles.detach(screen);
            Bindings.unbind(screen);
            return Boolean.TRUE;
         }
         case 4:
            // false is BaseInputConnection's fullEditor argument.
            return new BaseInputConnection(((InputTarget) target).view, false);
         case 5: {
            long now = ((Clock) target).now();
            return new Timestamp(now);
         }
         case 6: {
            Panel panel = (Panel) target;
            panel.listener = null;
            ArgumentChecks.release(panel);
            Lifecycles.detach(panel);
            Bindings.unbind(panel);
            return Boolean.TRUE;
         }
         case 7: {
            Switcher switcher = (Switcher) target;
            // Writes the opposite of switcher.enabled into enabledState.
            switcher.enabledState.setValue(!switcher.enabled);
            return unit;
         }
         default:
            ((StateHolder) target).state.setValue(unit);
            return unit;
      }
   }

   public TaskDispatcher(int kind, Object target)
   {
      super(0);
      this.kind = kind;
      this.target = target;
   }
}
