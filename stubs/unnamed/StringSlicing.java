// Stand-in for the Kotlin standard library's substring and trim helpers.
package unnamed;

public final class StringSlicing {
    private StringSlicing() {
    }

    /** The text after the first delimiter, or the whole text when it has none. */
    public static String substringAfter(String text, char delimiter) {
        int at = text.indexOf(delimiter);
        return at < 0 ? text : text.substring(at + 1);
    }

    /** The text without leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        // Character.isWhitespace does not count no-break spaces such as U+00A0, so this trim
        // leaves them in place. Kotlin's trim also treats every Character.isSpaceChar character as
        // whitespace and removes them.
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }
}
