// Stand-in for an image metadata tag: its name and number.
package unnamed;

public final class TagInfo {
    public final String name;
    public final int number;

    public TagInfo(String name, int number) {
        this.name = name;
        this.number = number;
    }
}
