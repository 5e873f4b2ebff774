// Stand-in for CacheUtils (com.lifeofcoding.cacheutlislibrary), which no Maven repository serves:
// the two calls the app makes, a small text cache of one file per key in the app's cache folder.
package com.lifeofcoding.cacheutlislibrary;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class CacheUtils {

    private CacheUtils() {
    }

    /** On Android java.io.tmpdir is the app's cache folder. */
    private static File file(String fileName) {
        File dir = new File(System.getProperty("java.io.tmpdir"), "cacheutils");
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /** The text stored under fileName, or null when there is none. */
    public static String readFile(String fileName) {
        File file = file(fileName);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Stores text under fileName; null text stores nothing. */
    public static void writeFile(String fileName, String fileContent) {
        if (fileContent == null) {
            return;
        }
        try {
            Files.write(file(fileName).toPath(), fileContent.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // a cache that cannot be written is looked up again next time
        }
    }
}
