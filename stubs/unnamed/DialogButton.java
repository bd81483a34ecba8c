// Stand-in for a dialog button's settings held by the dialog parameters.
package unnamed;

public final class DialogButton {
}
