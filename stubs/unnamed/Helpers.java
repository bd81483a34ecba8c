// Stand-in for assorted library helpers the delegates call.
package unnamed;

public final class Helpers {
    private Helpers() {
    }

    public static boolean isVideoCapture(CameraUseCase useCase) {
        return CommonUtils.isVideoCapture(useCase);
    }

    /** The lock that guards the journal key's creation. */
    public static JournalFileLock acquireLock(java.io.File filesDir) throws java.io.IOException {
        return new JournalFileLock(new java.io.File(filesDir, "journal-key.lock"));
    }

    /** Closes the lock; a failure to close is added to the pending one, or thrown if none. */
    public static void closeFinally(JournalFileLock lock, Throwable pending) {
        try {
            lock.close();
        } catch (Throwable e) {
            if (pending == null) {
                throw e;
            }
            pending.addSuppressed(e);
        }
    }
}
