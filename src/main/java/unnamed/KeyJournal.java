/*
 * Keeps the alias of a pending key creation in one file. write replaces the file with a single
 * alias. recover deletes the Keystore key for each non-empty line and then removes the file, so a
 * creation cut off between write and clear is undone on the next open.
 */
package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The alias of a key creation still under way, kept in a file while the journal lock is held. */
public final class KeyJournal {
  public final File file;
  public final JournalFileLock lock;

  public KeyJournal(File file, JournalFileLock lock) {
    this.file = file;
    this.lock = lock;
  }

  public void write(String alias) {
    try {
      // Files.write truncates and replaces the file, so only the latest alias is kept.
      Files.write(file.toPath(), alias.getBytes(TextCharsets.defaultCharset));
    } catch (Throwable e) {
      throw new JournalException(e);
    }
  }

  public void clear() {
    file.delete();
  }

  /** Deletes the key of a creation that never finished. */
  public void recover() throws java.io.IOException {
    if (file.exists()) {
      List<String> lines = Files.readAllLines(file.toPath(), TextCharsets.defaultCharset);
      for (String alias : lines) {
        // Empty lines are skipped, so no delete is issued for an empty alias.
        if (!alias.isEmpty()) {
          DeviceKeyWrapper.deleteKeystoreKey(alias);
        }
      }
      clear();
    }
  }

  public void close() {
    lock.close();
  }
}
