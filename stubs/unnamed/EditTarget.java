// Stand-in for the text input target: kind 1 none, 2 a framework client, 3 a platform view; id of it.
package unnamed;

public final class EditTarget {
    public final int kind;
    public final int id;

    public EditTarget(int kind, int id) {
        this.kind = kind;
        this.id = id;
    }
}
