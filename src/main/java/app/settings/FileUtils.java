/*
 * Reads and writes a whole file as UTF-8 text in one call.
 */
package app.settings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Whole-file text reads and writes in UTF-8. */
public final class FileUtils {

    public static String readFile(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void writeFile(File file, String text) throws IOException {
        // Creates the file, or truncates an existing one, before writing.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
