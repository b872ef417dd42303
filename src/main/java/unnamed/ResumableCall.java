/*
 * Resumption state for body: resume records the incoming result and reruns body with this object
 * as its state.
 */
package unnamed;

public final class ResumableCall extends ResumableBase {

   public final ResumableBody body;
   public int labelState;
   public ResumableBody continuation;
   public Dispatcher dispatcher;
   public Object result;
   @Override
   public Object resume(Object result)
   {
      this.result = result;
      // Sets the sign bit and leaves labelState's lower bits intact.
      this.labelState |= Integer.MIN_VALUE;
      return this.body.invoke((Object) null, this);
   }

   public ResumableCall(ResumableBody body, ResumableBase delegate)
   {
      super(delegate);
      this.body = body;
   }
}
