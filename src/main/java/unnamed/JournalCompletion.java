/*
 * Ends a journaled key creation based on the reply it gets. A reply starting with 0 commits;
 * anything else, including an empty reply, rolls back. Errors from commit or rollback are ignored,
 * so the journal lock is always closed and the caller always gets the original reply.
 */
package unnamed;

/** Keeps the new key when the reply is a success and rolls it back otherwise; then replies. */
public final class JournalCompletion implements Callback {
  public final DeviceKeyWrapper wrapper;
  public final KeyOperation operation;
  public final KeyJournal journal;
  public final Callback callback;
  public final int kind;

  public JournalCompletion(DeviceKeyWrapper wrapper, KeyOperation operation, KeyJournal journal, Callback callback,
                           int kind) {
    this.wrapper = wrapper;
    this.operation = operation;
    this.journal = journal;
    this.callback = callback;
    this.kind = kind;
  }

  @Override
  public Object invoke(Object value) {
    byte[] reply = (byte[]) value;
    try {
      // An empty reply counts as failure, and the length check keeps reply[0] from throwing.
      if (reply.length > 0 && reply[0] == 0) {
        operation.commit();
      } else {
        operation.rollback();
      }
    } catch (Throwable ignored) {
    } finally {
      // Closing releases the journal file lock that was taken when the journal was opened.
      journal.close();
    }
    return callback.invoke(reply);
  }
}
