/*
 * Edit command that ends composition by clearing the buffer's composing range.
 */
package unnamed;

public final class FinishComposingCommand implements EditCommand {

   @Override
   public final void apply(EditingBuffer buffer)
   {
      buffer.composingStart = -1;
      buffer.composingEnd = -1;
   }

   @Override
   public final boolean equals(Object obj)
   {
      // All instances are equal, and hashCode comes from the class alone, which keeps it
      // consistent with equals.
      return obj instanceof FinishComposingCommand;
   }

   @Override
   public final int hashCode()
   {
      return TypeHelper.of(FinishComposingCommand.class).hashCode();
   }

   @Override
   public final String toString()
   {
      return "FinishComposingTextCommand()";
   }
}
