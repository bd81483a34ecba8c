// Stand-in for the Kotlin standard library's file helpers.
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

public final class FileUtils {
    private FileUtils() {
    }

    /** The file's lines, read as UTF-8. */
    public static ArrayList readLines(File file) throws IOException {
        return new ArrayList(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
    }
}
