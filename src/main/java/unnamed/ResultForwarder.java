/*
 * Sends one result down one of three routes by kind, with a default. Kind 3 posts the value to the
 * channel result and returns null at once. Kind 2 re-encrypts a successful v1 unwrap and otherwise
 * forwards the failure. Kind 4 finishes a v1 decryption with the unlocked cipher. Any other kind
 * hands the value to first as a Callback.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import javax.crypto.Cipher;

/**
 * Takes a result and passes it on; kind picks how. 3: to the channel's result on the main thread.
 * 2: a v1 unwrap's plain bytes are wrapped again under a new v2 key. 4: the prompt's unlocked
 * cipher opens the v1 wrapping.
 */
public final class ResultForwarder implements Callback {
  public final Object first;
  public final int kind;
  public final Object second;

  public ResultForwarder(Object first, int kind, Object second) {
    this.first = first;
    this.kind = kind;
    this.second = second;
  }

  @Override
  public Object invoke(Object value) {
    switch (kind) {
      case 3: {
        CallResult result = (CallResult) second;
        // Posting to the main looper keeps the channel reply on the main thread, whatever thread
        // invoke runs on.
        new Handler(Looper.getMainLooper()).post(() -> result.success(value));
        return null;
      }
      case 2: {
        // Byte 0 is the status, so only bytes 1 onward are re-encrypted, and first gets the final
        // reply from requestEncryption.
        byte[] reply = (byte[]) value;
        // An empty reply, or one that does not start with 0, is a failure and skips re-encryption.
        if (reply.length == 0 || reply[0] != 0) {
          return ((ResultForwarder) first).invoke(reply);
        }
        ((DeviceKeyWrapper) second).requestEncryption(ArrayUtils.copyOfRange(reply, 1, reply.length),
          (ResultForwarder) first);
        return null;
      }
      case 4: {
        Callback callback = (Callback) first;
        // A value that is not a Cipher is the prompt's failure reply and goes on unchanged.
        if (!(value instanceof Cipher)) {
          return callback.invoke(value);
        }
        byte[] wrapped = (byte[]) second;
        byte[] reply;
        try {
          // Bytes 0 to 11 of the wrapping are skipped and doFinal gets the rest. For example, a
          // 40-byte wrapping decrypts bytes 12 to 39.
          reply = ArrayUtils.concat(new byte[]{0},
            ((Cipher) value).doFinal(ArrayUtils.copyOfRange(wrapped, 12, wrapped.length)));
        } catch (Throwable e) {
          // A bad tag or an invalidated key becomes a code 1 reply through fromError.
          reply = KeyResults.fromError(e);
        }
        return callback.invoke(reply);
      }
      default:
        return ((Callback) first).invoke(value);
    }
  }
}
