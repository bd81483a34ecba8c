// Stand-in for the coroutine builders (launch) and the base of the camera stack's task blocks.
package unnamed;

import android.view.Surface;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class TaskLaunchers {
    /** The block's body, run once its job starts. */
    public abstract Object run();

    /** Starts the block as a job on the scope's executor; the job can be cancelled until it runs. */
    public static DelayedJob launch(TaskScope scope, Object context, TaskLaunchers block, int defaultsMask) {
        // The context and defaultsMask arguments are ignored, so the block always runs on the
        // scope's executor. Kotlin's launch merges the given context into the scope's context, so
        // a dispatcher passed in the context would choose the thread.
        DelayedJob job = new DelayedJob(block);
        scope.executor.execute(job);
        return job;
    }

    /** Each key keeps its place; its surface is replaced by what the source maps it to. */
    public static Map mapSurfaces(Map surfaceMap, SurfaceSource source) {
        LinkedHashMap mapped = new LinkedHashMap();
        for (Object entry : surfaceMap.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            mapped.put(e.getKey(), source.outputFor((Surface) e.getValue()));
        }
        return mapped;
    }
}
