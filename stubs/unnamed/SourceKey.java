// Stand-in for a rotation source's key: its offset in degrees and whether it turns the other way.
package unnamed;

public final class SourceKey {
    public final int offset;
    public final boolean inverted;

    public SourceKey(int offset, boolean inverted) {
        this.offset = offset;
        this.inverted = inverted;
    }
}
