/*
 * Feeds input-method events into the text-editing plugin object held in its one field.
 * applyAutofillStructure installs a new client configuration, buffer and autofill map;
 * updateTransform turns a 4x4 matrix and a field size into a pixel rectangle; setEditingValue
 * pushes new state into the buffer. The plugin's i flag links them: it is set by reconfiguration
 * or changed composing text, and setEditingValue restarts input once and then clears it.
 */
package unnamed;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.autofill.AutofillValue;

public final class EditingStateListener implements InputMethodCallbacks {
    public final io.flutter.plugin.editing.b plugin;

    public EditingStateListener(io.flutter.plugin.editing.b plugin) {
        this.plugin = plugin;
    }

    public void applyAutofillStructure(int clientId, InputConfiguration configuration) {
        io.flutter.plugin.editing.b plugin = this.plugin;
        View view = plugin.a;
        plugin.c();
        plugin.f = configuration;
        plugin.e = new EditTarget(2, clientId);
        // The plugin stops watching the old buffer before replacing it and starts watching the new
        // one only at the end, once the map is built.
        plugin.h.removeWatcher(plugin);
        AutofillSpec autofill = configuration.autofill;
        EditingState initialState = autofill == null ? null : autofill.editState;
        plugin.h = new EditableBuffer(initialState, view);
        if (autofill == null) {
            plugin.g = null;
        } else {
            InputConfiguration[] fields = configuration.fields;
            // Entries are keyed by the hash of each unique id. With no field list only this
            // configuration is mapped, and fields without autofill are skipped. Ids with equal
            // hashes keep only the later field.
            plugin.g = new SparseArray();
            if (fields == null) {
                plugin.g.put(autofill.uniqueId.hashCode(), configuration);
            } else {
                for (InputConfiguration field : fields) {
                    AutofillSpec fieldAutofill = field.autofill;
                    if (fieldAutofill != null) {
                        String id = fieldAutofill.uniqueId;
                        plugin.g.put(id.hashCode(), field);
                        AutofillValue autofillValue = AutofillValue.forText(fieldAutofill.editState.text);
                        plugin.c.notifyValueChanged(view, id.hashCode(), autofillValue);
                    }
                }
            }
        }
        plugin.i = true;
        if (plugin.e.kind == 3) {
            plugin.p = false;
        }
        plugin.m = null;
        plugin.h.addWatcher(plugin);
    }

    public void updateTransform(double width, double height, double[] matrix) {
        double[] bounds = new double[4];
        double w = matrix[15];
        // Start the bounds at the transformed origin.
        bounds[0] = bounds[1] = matrix[12] / w;
        bounds[2] = bounds[3] = matrix[13] / w;
        // The flag is true when the matrix has no perspective terms and w is 1; the other three
        // corners of the width-by-height box then go through the accumulator into the same bounds.
        BoundsAccumulator transform = new BoundsAccumulator(matrix[3] == 0.0d && matrix[7] == 0.0d && matrix[15] == 1.0d, matrix, bounds);
        transform.addPoint(width, 0.0d);
        transform.addPoint(width, height);
        transform.addPoint(0.0d, height);
        io.flutter.plugin.editing.b plugin = this.plugin;
        float density = plugin.a.getContext().getResources().getDisplayMetrics().density;
        // bounds holds min x, max x, min y and max y in logical units. Scaling by density gives
        // pixels, with left and top truncated and right and bottom rounded up. For example,
        // density 2.5 with x from 10.3 to 50.1 gives left 25 and right 126.
        plugin.m = new Rect((int) (bounds[0] * density), (int) (bounds[2] * density), (int) Math.ceil(bounds[1] * density), (int) Math.ceil(density * bounds[3]));
    }

    public void setEditingValue(EditingState state) {
        boolean composingChanged;
        io.flutter.plugin.editing.b plugin = this.plugin;
        View view = plugin.a;
        // Runs only when no restart is pending and the previous state had a non-empty composing
        // range. For example, previous "ab" at 3..5 and new "ab" at 0..2 match, so there is no
        // restart.
        if (!plugin.i) {
            EditingState previous = plugin.o;
            if (previous != null) {
                int start = previous.composingStart;
                if (start >= 0) {
                    int end = previous.composingEnd;
                    if (end > start) {
                        int length = end - start;
                        int newEnd = state.composingEnd;
                        int newStart = state.composingStart;
                        // Input is restarted unless the composing text is left unchanged.
                        composingChanged = true;
                        if (length == newEnd - newStart) {
                            composingChanged = false;
                            for (int offset = 0; offset < length; offset++) {
                                if (previous.text.charAt(offset + start) != state.text.charAt(offset + newStart)) {
                                    composingChanged = true;
                                    break;
                                }
                            }
                        }
                        plugin.i = composingChanged;
                    }
                }
            }
        }
        plugin.o = state;
        plugin.h.applyState(state);
        if (plugin.i) {
            plugin.b.restartInput(view);
            plugin.i = false;
        }
    }
}
