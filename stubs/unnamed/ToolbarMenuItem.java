// Stand-in for a toolbar's standalone menu item: the home (up) item that the navigation button reports.
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public final class ToolbarMenuItem implements MenuItem {
    // flags: 1 checkable, 2 checked, 8 hidden, 16 enabled
    public int flags;
    public int numericModifiers;
    public int alphabeticModifiers;
    /**
     * These tint fields are never set here: MenuItem's default setIconTintList and setIconTintMode
     * drop their argument, while ActionMenuItem stores and applies it.
     */
    public ColorStateList iconTintList;
    public PorterDuff.Mode iconTintMode;
    public boolean hasIconTint;
    public boolean hasIconTintMode;
    public Context context;
    public CharSequence title;
    public CharSequence titleCondensed;
    public Drawable icon;
    public Intent intent;
    public char numericShortcut;
    public char alphabeticShortcut;
    public OnMenuItemClickListener clickListener;

    private MenuItem flag(int bit, boolean on) {
        flags = on ? flags | bit : flags & ~bit;
        return this;
    }

    /**
     * The id is fixed at android.R.id.home, while ActionMenuItem returns the id given to its
     * constructor.
     */
    @Override public int getItemId() { return android.R.id.home; }
    @Override public int getGroupId() { return 0; }
    @Override public int getOrder() { return 0; }
    @Override public MenuItem setTitle(CharSequence t) { title = t; return this; }
    @Override public MenuItem setTitle(int res) { title = context.getResources().getString(res); return this; }
    @Override public CharSequence getTitle() { return title; }
    @Override public MenuItem setTitleCondensed(CharSequence t) { titleCondensed = t; return this; }
    @Override public CharSequence getTitleCondensed() { return titleCondensed != null ? titleCondensed : title; }
    @Override public MenuItem setIcon(Drawable d) { icon = d; return this; }
    @Override public MenuItem setIcon(int res) { icon = context.getDrawable(res); return this; }
    @Override public Drawable getIcon() { return icon; }
    @Override public MenuItem setIntent(Intent i) { intent = i; return this; }
    @Override public Intent getIntent() { return intent; }
    @Override public MenuItem setShortcut(char n, char a) { numericShortcut = n; alphabeticShortcut = Character.toLowerCase(a); return this; }
    @Override public MenuItem setNumericShortcut(char n) { numericShortcut = n; return this; }
    @Override public char getNumericShortcut() { return numericShortcut; }
    @Override public MenuItem setAlphabeticShortcut(char a) { alphabeticShortcut = Character.toLowerCase(a); return this; }
    @Override public char getAlphabeticShortcut() { return alphabeticShortcut; }
    @Override public MenuItem setCheckable(boolean b) { return flag(1, b); }
    @Override public boolean isCheckable() { return (flags & 1) != 0; }
    @Override public MenuItem setChecked(boolean b) { return flag(2, b); }
    @Override public boolean isChecked() { return (flags & 2) != 0; }
    @Override public MenuItem setVisible(boolean b) { return flag(8, !b); }
    @Override public boolean isVisible() { return (flags & 8) == 0; }
    /**
     * flags starts at 0, so the item reads as disabled until setEnabled(true), while
     * ActionMenuItem starts out enabled.
     */
    @Override public MenuItem setEnabled(boolean b) { return flag(16, b); }
    @Override public boolean isEnabled() { return (flags & 16) != 0; }
    @Override public boolean hasSubMenu() { return false; }
    @Override public SubMenu getSubMenu() { return null; }
    @Override public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener l) { clickListener = l; return this; }
    @Override public ContextMenu.ContextMenuInfo getMenuInfo() { return null; }
    // A standalone item has no action view or provider.
    @Override public void setShowAsAction(int actionEnum) { }
    @Override public MenuItem setShowAsActionFlags(int actionEnum) { return this; }
    @Override public MenuItem setActionView(View view) { throw new UnsupportedOperationException(); }
    @Override public MenuItem setActionView(int resId) { throw new UnsupportedOperationException(); }
    @Override public View getActionView() { return null; }
    @Override public MenuItem setActionProvider(ActionProvider p) { throw new UnsupportedOperationException(); }
    @Override public ActionProvider getActionProvider() { return null; }
    @Override public boolean expandActionView() { return false; }
    @Override public boolean collapseActionView() { return false; }
    @Override public boolean isActionViewExpanded() { return false; }
    @Override public MenuItem setOnActionExpandListener(OnActionExpandListener l) { return this; }
}
