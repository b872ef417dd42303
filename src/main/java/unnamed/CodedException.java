/*
 * Exception that carries an integer code with its message, and uses -1 when no code is given.
 */
package unnamed;

public final class CodedException extends ChainedException {

   public final int code;
   public CodedException(String message) {
      super(message);
      code = -1;
   }

   public CodedException(int code, String message, CodedException cause) {
      super(message, cause);
      this.code = code;
   }

   public CodedException(int code, String message) {
      super(message);
      this.code = code;
   }

   /**
    * The third argument is ignored; only the message and the code are kept.
    */
   public CodedException(String message, int code, int unused) {
      super(message);
      this.code = code;
   }
}
