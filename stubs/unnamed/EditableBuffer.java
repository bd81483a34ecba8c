// Stand-in for the editable text of an input client; its watchers are told when a state is applied.
package unnamed;

import android.text.SpannableStringBuilder;
import android.view.View;

import java.util.ArrayList;

public final class EditableBuffer extends SpannableStringBuilder {
    public interface Watcher {
        void onBufferChanged(EditableBuffer buffer);
    }

    public final View view;
    private final ArrayList<Watcher> watchers = new ArrayList<>();

    public EditableBuffer(EditingState initialState, View view) {
        super(initialState == null ? "" : initialState.text);
        this.view = view;
    }

    public void addWatcher(Watcher watcher) {
        watchers.add(watcher);
    }

    public void removeWatcher(Watcher watcher) {
        watchers.remove(watcher);
    }

    public void applyState(EditingState state) {
        // Only the text is replaced; the composing region is ignored, though Flutter's editing
        // state applies it too.
        replace(0, length(), state.text);
        for (Watcher watcher : new ArrayList<>(watchers)) {
            watcher.onBufferChanged(this);
        }
    }
}
