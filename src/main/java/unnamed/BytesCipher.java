/*
 * Transforms data bytes with a key, and may throw GeneralSecurityException.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface BytesCipher {
   byte[] transform(byte[] data, byte[] key) throws GeneralSecurityException;
}
