// Stand-in for a shared flow's buffer helpers.
package unnamed;

public final class BufferOps {
    public static final Object NO_VALUE = new Object() {
        @Override public String toString() { return "NO_VALUE"; }
    };

    public static void setAt(Object[] slots, long position, Object value) {
        slots[(int) position & slots.length - 1] = value;
    }
}
