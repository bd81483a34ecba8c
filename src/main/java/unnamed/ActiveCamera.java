/*
 * Represents an opened camera whose lifetime is governed by leases. Construction builds a lease
 * counter with a close action tied to this camera and launches a watch task in the given scope.
 * acquireLease hands out leases until the counter closes. setSession installs a new managed
 * session, stops the previous one, and either starts the new session on the camera's dispatcher
 * together with a lease or releases that lease. close shuts the lease counter first and then the
 * camera context.
 */
package unnamed;

import java.util.Set;

public final class ActiveCamera {
    public final CameraContext cameraContext;
    public final Set components;
    public final LeaseCounter leaseCounter;
    public ManagedSession session;

    public ActiveCamera(CameraContext cameraContext, Set components, TaskScope scope, CloseHandler closeHandler) {
        this.cameraContext = cameraContext;
        this.components = components;
        // The close action is built from closeHandler and this camera; what it runs is defined by
        // CameraCloseAction, not here.
        this.leaseCounter = new LeaseCounter(scope, new CameraCloseAction(closeHandler, 0, this));
        TaskLaunchers.launch(scope, null, new CameraWatchTask(this, null, 0), 3);
    }

    public final Lease acquireLease() {
        LeaseCounter counter = this.leaseCounter;
        synchronized (counter.lock) {
            // Once the counter is closed, no lease is handed out, so callers must handle a null
            // return.
            if (counter.closed) {
                return null;
            }
            counter.leaseCount++;
            if (counter.leaseCount == 1) {
                // the first lease cancels a pending close
                DelayedJob pendingClose = (DelayedJob) counter.closeJob;
                if (pendingClose != null) {
                    pendingClose.cancel(null);
                }
                // closeJob is cleared on every zero-to-one transition, even when nothing was
                // pending.
                counter.closeJob = null;
            }
            return new Lease(counter);
        }
    }

    public final Object runOnCamera(SuspendFrame frame) {
        Object outcome = ContextRunner.runWith(this.cameraContext.dispatcher, new CameraSuspendBlock(2, null, 1), frame);
        // Any outcome other than the suspended marker becomes UnitValue, so callers only ever see
        // one of those two values.
        return outcome == CoroutineState.COROUTINE_SUSPENDED ? outcome : UnitValue.INSTANCE;
    }

    public final void close() {
        this.leaseCounter.close();
        this.cameraContext.close();
    }

    public final UnitValue setSession(ManagedSession newSession, Lease lease) {
        UnitValue unit = UnitValue.INSTANCE;
        ManagedSession previous = this.session;
        // The field points at the new session before the old one is stopped.
        this.session = newSession;
        if (previous != null) {
            previous.stop(null);
        }
        DispatchContext dispatcher = this.cameraContext.dispatcher;
        // The closed flag is read and the job and lease are written under the session's lock, so
        // the lease is either released here or handed to the session, not both.
        synchronized (newSession.lock) {
            if (newSession.closed) {
                lease.release();
            } else {
                newSession.job = TaskLaunchers.launch(newSession.scope, null, new SessionLaunchBlock(dispatcher, newSession, null, 16), 3);
                newSession.lease = lease;
            }
        }
        return unit;
    }

    @Override
    public final String toString() {
        String cameraId = String.valueOf(CameraIdCodec.unwrap(this.cameraContext.cameraId));
        int hashCode = hashCode();
        CommonUtils.checkRadix(16);
        // Formats the identity hash in base 16, for example 255 becomes "ff".
        String hash = Integer.toString(hashCode, 16);
        return "ActiveCamera(cameraId=" + cameraId + ")@" + hash;
    }
}
