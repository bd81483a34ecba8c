/*
 * Shares the id of the one running operation across threads under a single lock, and offers
 * helpers the update flow uses around it. isActive and releaseOperation compare against that id
 * under LOCK. allowsNewOperation tells from a phase name whether a stored operation may be
 * replaced. readBody reads a stream up to a byte limit, checks for cancellation before each read
 * and reports progress.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The process-wide running-operation slot and the bounded body reader. An instance is a marker: the
 * update manager keeps one (19), and NO_SESSION is the camera session factory's "no session" answer.
 */
public final class OperationStore implements SessionHandle {
    public static final Object LOCK = new Object();
    public static final OperationStore NO_SESSION = new OperationStore(0);
    // The operation whose download thread runs now; guarded by LOCK.
    public static String runningOperationId;

    public final int kind;

    public OperationStore(int kind) {
        this.kind = kind;
    }

    public static boolean isActive(String operationId) {
        synchronized (LOCK) {
            // A null id never matches, even when no operation is running.
            return operationId != null && operationId.equals(runningOperationId);
        }
    }

    public static void releaseOperation(String operationId) {
        synchronized (LOCK) {
            // Only the holder's own id clears the slot, so a late release from an older task
            // cannot free a newer one.
            if (operationId != null && operationId.equals(runningOperationId)) runningOperationId = null;
        }
    }

    /** Only a phase with nothing running or waiting on Android may be replaced by a new operation. */
    public static boolean allowsNewOperation(String phase) {
        // Any phase outside this list, including an unknown name, allows a new operation.
        return !ListUtils.listOf(new String[]{"accepted", "downloading", "checking", "awaitingAndroidConsent", "installing"})
            .contains(phase);
    }

    /**
     * Reads at most limit bytes. The cancellation check runs before every read and the progress
     * callback gets the running total after every 64 KiB and at the end.
     */
    public static byte[] readBody(InputStream input, long limit, ProgressCallback progress, StatusListener cancelCheck)
            throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        long total = 0;
        long reported = 0;
        // Reading stops at limit or at end of stream. A longer stream is cut at limit without an
        // error. A limit of 0 returns an empty body with no check and no progress call.
        while (total < limit) {
            // An exception thrown by cancelCheck ends the read, and no body is returned.
            cancelCheck.invoke(null);
            // Each read asks for at most 8192 bytes and never more than remains. With limit 10000
            // and 8192 already read, the next read asks for 1808.
            int read = input.read(buffer, 0, (int) Math.min(buffer.length, limit - total));
            if (read < 0) break;
            body.write(buffer, 0, read);
            total += read;
            // With full 8192-byte reads, the first report comes at 65536 after 8 reads. Short
            // reads can push a report past a multiple of 64 KiB.
            if (total - reported >= 65536) {
                progress.invoke(total);
                reported = total;
            }
        }
        // A final report covers any tail. When the total equals the last reported value, no
        // duplicate call is made.
        if (total != reported) progress.invoke(total);
        return body.toByteArray();
    }
}
