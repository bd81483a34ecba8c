// Stand-in for a file-level class of coroutine/flow functions: awaitCompletion suspends until resumed, enqueue queues an update.
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class SourcesTableEntry {
    public static final ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<>();

    public static void enqueue(Object update) {
        queue.add(update);
    }

    // Label 0 suspends unless already finished; a resume at label 1 finishes with the resumed value.
    public static Object awaitCompletion(Emitter emitter, Collector collector, boolean finished, SuspendCallback frame) {
        ResumeStateWithLabel state;
        if (frame instanceof ResumeStateWithLabel && (((ResumeStateWithLabel) frame).label & Integer.MIN_VALUE) != 0) {
            state = (ResumeStateWithLabel) frame;
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new ResumeStateWithLabel(frame);
            state.emitter = emitter;
            state.collector = collector;
            state.finished = finished;
        }
        if (state.label == 0 && !state.finished) {
            state.label = 1;
            return CoroutineState.COROUTINE_SUSPENDED;
        }
        state.finished = true;
        return state.result;
    }
}
