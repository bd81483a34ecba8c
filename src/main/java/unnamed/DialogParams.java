/*
 * Mutable holder for one dialog's settings, plus the themed context and an inflater obtained from
 * it.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

public final class DialogParams {
    public final ContextThemeWrapper context;
    public final LayoutInflater inflater;
    public Drawable icon;
    public CharSequence title;
    public View customTitleView;
    public View customView;
    public CharSequence message;
    public DialogButtonListener negativeButton;
    public DialogButton positiveButton;
    public DialogInterface.OnClickListener clickListener;
    public boolean checked;
    /**
     * Starts at -1, which is below any valid list position.
     */
    public int checkedItem = -1;
    public ListAdapter adapter;

    public DialogParams(ContextThemeWrapper contextThemeWrapper) {
        this.context = contextThemeWrapper;
        // The inflater comes from the themed context, so the views it inflates use that theme.
        this.inflater = (LayoutInflater) contextThemeWrapper.getSystemService("layout_inflater");
    }
}
