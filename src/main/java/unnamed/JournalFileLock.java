/*
 * Opens a file read-write and blocks until it holds an exclusive lock, then records that in the
 * static held flag. close clears the flag before it releases the lock and closes the channel. held
 * is a single flag, not a count.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.atomic.AtomicBoolean;

/** An exclusive lock on a file in filesDir. */
public final class JournalFileLock {
  /** True while this process holds a journal lock. */
  public static final AtomicBoolean held = new AtomicBoolean();
  public final FileChannel channel;
  public final FileLock lock;

  public JournalFileLock(File file) throws IOException {
    channel = new RandomAccessFile(file, "rw").getChannel();
    try {
      // lock() blocks while another process holds the file. Within one JVM, a second overlapping
      // lock throws OverlappingFileLockException.
      lock = channel.lock();
    } catch (Throwable e) {
      // Closing here keeps a failed lock attempt from leaving the file open.
      channel.close();
      throw KeyResults.rethrow(e);
    }
    // held is set only after the lock was actually taken.
    held.set(true);
  }

  public void close() {
    held.set(false);
    try {
      lock.release();
      channel.close();
    } catch (IOException e) {
      throw KeyResults.rethrow(e);
    }
  }
}
