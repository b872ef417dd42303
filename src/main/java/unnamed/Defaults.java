package unnamed;

public abstract class Defaults {

   public static final int DEFAULT_FLAGS;

   static {
      // DEFAULT_FLAGS is always 0, independent of Flags.DEFAULT.
      DEFAULT_FLAGS = 0;
      // reading the field makes sure Flags is initialized
      int flags = Flags.DEFAULT;
   }
}
