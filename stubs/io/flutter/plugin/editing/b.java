// Stand-in for the embedding's text input plugin (obfuscated name kept), with the fields its listener reads.
package io.flutter.plugin.editing;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.view.inputmethod.InputMethodManager;

import unnamed.EditTarget;
import unnamed.EditableBuffer;
import unnamed.EditingState;
import unnamed.InputConfiguration;

public final class b implements EditableBuffer.Watcher {
    public final View a;
    public final InputMethodManager b;
    public final AutofillManager c;
    public EditTarget e = new EditTarget(1, 0);
    public InputConfiguration f;
    public SparseArray g;
    public EditableBuffer h;
    // i: input must be restarted; m: cursor rectangle in pixels; o: last state set; p: platform view input locked
    public boolean i;
    public Rect m;
    public EditingState o;
    public boolean p;

    public b(View view) {
        this.a = view;
        this.b = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.c = view.getContext().getSystemService(AutofillManager.class);
        this.h = new EditableBuffer(null, view);
    }

    /** Forgets the current input target. */
    public void c() {
        e = new EditTarget(1, 0);
    }

    @Override
    public void onBufferChanged(EditableBuffer buffer) {
        // Sending the new state to the framework is not part of these pieces.
    }
}
