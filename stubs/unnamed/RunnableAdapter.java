// Stand-in for a runnable of several kinds (primary, kind, secondary).
package unnamed;

public final class RunnableAdapter implements Runnable {
    public final Object primary;
    public final int kind;
    public final Object secondary;

    public RunnableAdapter(Object primary, int kind, Object secondary) {
        this.primary = primary;
        this.kind = kind;
        this.secondary = secondary;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                // Audio set-up step done: the completer finishes once encoder and source are both ready.
                RecordingController recorder = (RecordingController) primary;
                if (recorder.audioEncoderReady && recorder.audioSource != null) {
                    ((FutureCompleter) secondary).set(null);
                }
                return;
            }
            case 9: {
                // One camera released: the last one completes the registry's deinit.
                CameraRegistry registry = (CameraRegistry) primary;
                synchronized (registry.lock) {
                    registry.releasingCameras.remove(secondary);
                    if (registry.releasingCameras.isEmpty() && registry.deinitCompleter != null) {
                        registry.deinitCompleter.set(null);
                        registry.deinitCompleter = null;
                        registry.deinitFuture = null;
                    }
                }
                return;
            }
            case 11:
                ((FutureCompleter) secondary).set(null);
                return;
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
