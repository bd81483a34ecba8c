// Stand-in for the GPU surface processor: runs tasks on its GL executor, queues snapshots.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class SurfaceProcessor {
    public final GlRenderer renderer;
    public final Executor glExecutor;
    public final List<SnapshotRequest> snapshotRequests = new ArrayList<>();
    public boolean released;

    public SurfaceProcessor(GlRenderer renderer, Executor glExecutor) {
        this.renderer = renderer;
        this.glExecutor = glExecutor;
    }

    /** Runs task on the GL executor, or onFailure once the processor is released. */
    public void runSafely(Runnable task, Runnable onFailure) {
        glExecutor.execute(() -> {
            if (released) {
                onFailure.run();
            } else {
                task.run();
            }
        });
    }
}
