/*
 * Finishes a v1 key creation after the prompt. A Cipher means the unlock worked: plain is sealed,
 * the reply is built and the journal entry is committed. A byte[] is the prompt's failure and
 * leads to a rollback. Any exception becomes a fromError reply with a rollback whose own failure
 * is ignored. The journal lock is always closed before the reply is forwarded.
 */
package unnamed;

import javax.crypto.Cipher;

/**
 * Gets the cipher the prompt unlocked for the new v1 key and wraps the data with it: a 0 byte, the
 * IV, then the ciphertext. The key is kept on success and rolled back otherwise.
 */
public final class SigningUnlockCallback implements Callback {
  public final byte[] plain;
  public final DeviceKeyWrapper wrapper;
  public final KeyOperation operation;
  public final KeyJournal journal;
  public final ResultForwarder callback;

  public SigningUnlockCallback(byte[] plain, DeviceKeyWrapper wrapper, KeyOperation operation, KeyJournal journal,
                               ResultForwarder callback) {
    this.plain = plain;
    this.wrapper = wrapper;
    this.operation = operation;
    this.journal = journal;
    this.callback = callback;
  }

  @Override
  public Object invoke(Object value) {
    byte[] reply;
    try {
      if (value instanceof Cipher) {
        Cipher cipher = (Cipher) value;
        byte[] sealed = cipher.doFinal(plain);
        // For example, a 12-byte IV and 48 sealed bytes give a 61-byte reply: the status 0, then
        // the IV, then the ciphertext.
        reply = ArrayUtils.concat(ArrayUtils.concat(new byte[]{0}, cipher.getIV()), sealed);
        // Commit comes after sealing, so a failed doFinal rolls the new key back instead.
        operation.commit();
      } else {
        reply = (byte[]) value;
        operation.rollback();
      }
    } catch (Throwable e) {
      reply = KeyResults.fromError(e);
      try {
        // A rollback failure here is ignored, so the fromError reply still reaches the callback.
        operation.rollback();
      } catch (Throwable ignored) {
      }
    } finally {
      // Closing in finally releases the journal lock on every path, before the callback runs.
      journal.close();
    }
    return callback.invoke(reply);
  }
}
