// Stand-in for a created capture session: its deferred outputs and its surfaces by stream.
package unnamed;

import java.util.Map;

public final class CreatedSession implements SessionHandle {
    public final Map deferredOutputs;
    public final Map outputs;

    public CreatedSession(Map deferredOutputs, Map outputs) {
        this.deferredOutputs = deferredOutputs;
        this.outputs = outputs;
    }
}
