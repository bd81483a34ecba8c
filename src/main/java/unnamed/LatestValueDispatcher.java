/*
 * Coalesces version-numbered change signals so that at most one run task is queued on the
 * executor, and that task delivers only the newest source value. scheduleUpdate records the
 * highest version and submits this object. run loops, re-reading the source whenever the version
 * moved during a callback. mScheduled and mLastVersion are shared between callers and the running
 * task and guarded by synchronized(this). Within this class only run touches mLastValue.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Dispatches the latest value from an {@link AtomicReference} to a {@link ValueObserver} on an
 * executor, skipping values equal to the last dispatched one and collapsing intermediate updates.
 */
public final class LatestValueDispatcher implements Runnable {

    /**
     * Sentinel equal only to itself, so the first real value, even null, is always dispatched.
     */
    public static final Object NOT_SET = new Object();

    public final AtomicBoolean mActive = new AtomicBoolean(true);

    public Object mLastValue = NOT_SET;
    public int mLastVersion = -1;
    public boolean mScheduled = false;

    public final AtomicReference mSource;
    public final Executor mExecutor;
    public final ValueObserver mListener;

    public LatestValueDispatcher(
            AtomicReference src,
            Executor executor,
            ValueObserver listener) {
        mSource = src;
        mExecutor = executor;
        mListener = listener;
    }

    public final void scheduleUpdate(int version) {
        synchronized (this) {
            if (!mActive.get()) {
                return;
            }
            // Stale or repeated versions are dropped. For example, with mLastVersion 5, versions 4
            // and 5 are ignored and 6 is recorded.
            if (version <= mLastVersion) {
                return;
            }
            mLastVersion = version;
            // A task already queued will read the newer version, so no second submission is made.
            if (mScheduled) {
                return;
            }
            mScheduled = true;
        }

        try {
            // Called outside the lock so the executor is never invoked while this monitor is held.
            mExecutor.execute(this);
        } catch (Throwable t) {
            // Execution was rejected; allow a later update to schedule again.
            synchronized (this) {
                mScheduled = false;
            }
        }
    }

    @Override
    public final void run() {
        Object value;
        int version;

        synchronized (this) {
            if (!mActive.get()) {
                mScheduled = false;
                return;
            }
            value = mSource.get();
            version = mLastVersion;
        }

        // Keep dispatching while newer versions arrive and the dispatcher remains active.
        while (true) {
            // Values equal to the last delivered one are skipped, so a version bump with unchanged
            // content produces no callback.
            if (!Objects.equals(mLastValue, value)) {
                mLastValue = value;

                if (value instanceof ErrorValue) {
                    mListener.onError(((ErrorValue) value).error);
                } else {
                    mListener.onValue(value);
                }
            }

            synchronized (this) {
                // If a newer version arrived during the callbacks, loop again with a fresh read.
                // Otherwise clear mScheduled so the next scheduleUpdate submits again.
                if (version != mLastVersion && mActive.get()) {
                    value = mSource.get();
                    version = mLastVersion;
                    continue;
                }
                mScheduled = false;
                return;
            }
        }

    }
}
