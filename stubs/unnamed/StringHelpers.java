// Stand-in for the Kotlin standard library's string helpers.
package unnamed;

public final class StringHelpers {
    private StringHelpers() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return ignoreCase ? text.regionMatches(true, 0, prefix, 0, prefix.length()) : text.startsWith(prefix);
    }
}
