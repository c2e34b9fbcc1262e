package com.galnovik.damesdama;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * One-value files in the app's files folder, such as the settings and the unlocked levels. init
 * must run before the first use; the screens call it when they are created.
 */
public class FileStore {

    /**
     * This is set by init, and every other method resolves names against it.
     */
    private static File dir;

    public static void init(Context context) {
        dir = context.getFilesDir();
    }

    public static boolean exists(String name) {
        return new File(dir, name).exists();
    }

    /**
     * The file's whole content, or null when it can't be read.
     */
    public static String read(String name) {
        File file = new File(dir, name);
        // The buffer is sized from the file's length. A missing file makes the stream throw, so
        // read returns null.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int n = 0, r;
            // One read may return fewer bytes than asked, so the loop runs until the buffer is
            // full or the stream ends.
            while (n < data.length && (r = in.read(data, n, data.length - n)) > 0) {
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void write(String name, String value) {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // This replaces the whole file. A failed write is only logged, so the caller cannot
            // tell.
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
