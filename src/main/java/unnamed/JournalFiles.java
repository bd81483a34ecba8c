/*
 * Opens the journal in filesDir under its lock and recovers it before handing it out. The caller
 * owns the returned journal and must close it to release the lock. If recovery fails, the journal
 * is closed here and the error is rethrown.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public final class JournalFiles {
  /** Takes the journal lock and rolls back whatever an interrupted run left. */
  public static KeyJournal open(File filesDir) throws IOException {
    JournalFileLock lock = new JournalFileLock(new File(filesDir, "key-journal.lock"));
    KeyJournal journal = new KeyJournal(new File(filesDir, "key-journal"), lock);
    try {
      journal.recover();
    } catch (Throwable e) {
      journal.close();
      throw KeyResults.rethrow(e);
    }
    return journal;
  }
}
