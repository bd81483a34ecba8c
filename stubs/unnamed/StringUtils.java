// Stand-in for the Kotlin standard library's string concatenation helper.
package unnamed;

public final class StringUtils {
    private StringUtils() {
    }

    public static String concat(Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) text.append(part);
        return text.toString();
    }
}
