/*
 * A single Receiver class whose target and incoming value are cast to the types required by the
 * chosen branch, so a mismatched kind and target fail with ClassCastException. Kinds 0 to 4 each
 * have their own branch, and every other kind falls through to the layout tracker.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

// kind selects which action is applied to the target for each accepted value
public final class DispatchingConsumer implements Receiver {
    public final int kind;
    public final Object target;

    public DispatchingConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                ((LayoutHost) this.target).setWindowInfoListenerDisplayFeatures((LayoutInfo) value);
                return;
            case 1: {
                RelayHolder holder = (RelayHolder) this.target;
                RelayEvent event = (RelayEvent) value;
                // Posts a PostedAction tagged 3 to the relay's sink rather than acting on the
                // event inline.
                holder.relay.sink.post(new PostedAction(holder, 3, event));
                return;
            }
            case 2:
                ((CaptureScreen) this.target).capturedUri = (Uri) value;
                return;
            case 3: {
                Map map = (Map) this.target;
                MicrophoneStats microphoneStats = (MicrophoneStats) value;
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    // Offset is subtracted, then the sign is flipped for inverted keys. For
                    // example, value 90 with offset 30 and inverted gives -60 before normalize.
                    int delta = microphoneStats.value - ((SourceKey) entry.getKey()).offset;
                    if (((SourceKey) entry.getKey()).inverted) {
                        delta = -delta;
                    }
                    int normalized = AngleMath.normalize(delta);
                    SourceTarget sourceTarget = (SourceTarget) entry.getValue();
                    // One update is queued for each map entry, so an empty map queues nothing.
                    SourcesTableEntry.enqueue(new TargetUpdate(sourceTarget, normalized, -1));
                }
                return;
            }
            case 4: {
                EncoderSession session = (EncoderSession) this.target;
                AppLog.debug("VideoEncoderSession", "Surface can be closed: " + ((SurfaceRequestResult) value).surface);
                // The pending surface is cleared before the release completer finishes and the
                // session closes.
                session.pendingSurface = null;
                session.releaseCompleter.complete(session.releaseResult);
                session.closeInternal();
                return;
            }
            default:
                ((LayoutTracker) this.target).onLayoutChanged((LayoutInfo) value);
                return;
        }
    }
}
