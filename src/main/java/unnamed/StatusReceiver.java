/*
 * Listens for installer result broadcasts, ignores those for other sessions, and turns the final
 * status into a phase update on the UpdateManager for its operation. A pending-user-action status
 * stores the confirmation intent and keeps the receiver. Every final status updates the phase and
 * then releases the receiver.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

/** The installer's result broadcast for one session of one operation. */
public final class StatusReceiver extends BroadcastReceiver {
    public final int sessionId;
    public final UpdateManager manager;
    public final String operationId;

    public StatusReceiver(int sessionId, UpdateManager manager, String operationId) {
        this.sessionId = sessionId;
        this.manager = manager;
        this.operationId = operationId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a session id reads as -1 and is ignored, since only the stored
        // session's results count.
        if (intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1) != sessionId) return;
        // A missing status defaults to STATUS_FAILURE and so lands in the failed branch.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        switch (status) {
            case PackageInstaller.STATUS_PENDING_USER_ACTION:
                // Kept for openConfirmation; the status is pushed again so Dart can open it.
                manager.confirmIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                UpdateManager.updatePhase(manager, operationId, "awaitingAndroidConsent", null, null, null, 60);
                // Returns early without releasing, so the receiver stays registered for the result
                // that follows the user's answer.
                return;
            case PackageInstaller.STATUS_SUCCESS:
                UpdateManager.updatePhase(manager, operationId, "installed", "The update was installed.", null, null, 56);
                break;
            case PackageInstaller.STATUS_FAILURE_ABORTED:
                UpdateManager.updatePhase(manager, operationId, "cancelled", "The installation was cancelled. Nothing was installed.",
                    null, null, 56);
                break;
            default:
                UpdateManager.updatePhase(manager, operationId, "failed", "Android did not install the update. Nothing was installed.",
                    null, null, 56);
        }
        manager.releaseReceiver();
    }
}
