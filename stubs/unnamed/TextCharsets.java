// Stand-in for the Kotlin standard library's charsets: UTF-8 is the default.
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class TextCharsets {
    public static final Charset defaultCharset = StandardCharsets.UTF_8;

    private TextCharsets() {
    }
}
