/*
 * Pairs a text label with its handler.
 */
package unnamed;

public final class LabelledAction {

   public final String label;
   public final ActionHandler handler;

   public LabelledAction(String label, ActionHandler handler) {
      this.label = label;
      this.handler = handler;
   }
}
