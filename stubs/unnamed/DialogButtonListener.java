// Stand-in for a dialog button's click listener held by the dialog parameters.
package unnamed;

public interface DialogButtonListener {
}
