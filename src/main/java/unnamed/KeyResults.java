/*
 * Builds replies as byte arrays whose first byte is a status code and whose rest is text or data.
 * fromError maps unlock-required errors to 3, and invalidated keys and failed GCM tags to 1.
 * Everything else becomes 2 with the exception's message, or its class name when there is none.
 */
package unnamed;

import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;

import javax.crypto.AEADBadTagException;

/** Replies of the device-key channel: a 0 byte then the data, or a code 1, 2 or 3 then the message. */
public final class KeyResults {
  public static byte[] failure(String message, int code) {
    // For example, failure("x", 2) gives the byte 2 followed by the bytes of "x"; the code is cast
    // to one byte.
    return ArrayUtils.concat(new byte[]{(byte) code}, message.getBytes(TextCharsets.defaultCharset));
  }

  public static byte[] fromError(Throwable error) {
    if (error instanceof UserNotAuthenticatedException) {
      return failure("needs unlock", 3);
    }
    if (error instanceof KeyPermanentlyInvalidatedException) {
      return failure("the phone's lock was removed or reset", 1);
    }
    if (error instanceof AEADBadTagException) {
      return failure("the device key no longer matches", 1);
    }
    return failure(describe(error), 2);
  }

  public static String describe(Throwable error) {
    String message = error.getMessage();
    // For example, an exception with a null message gives its simple class name, such as
    // "IllegalStateException".
    return message != null ? message : error.getClass().getSimpleName();
  }

  /** Throws any Throwable unchanged, checked or not. */
  @SuppressWarnings("unchecked")
  public static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
    // The cast to T is erased, so the original exception is thrown as it is. The declared return
    // type lets callers write throw rethrow(e) and satisfy the compiler.
    throw (T) error;
  }
}
