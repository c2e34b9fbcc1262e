package com.galnovik.damesdama;

import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a theme archive and unpacks it into the app's files. The theme server is a setting:
 * baseUrl points at the folder that holds the archives.
 */
public class ThemeDownloader {

    /**
     * Folder that holds the archives; ThemeDownloadTask is given a full URL and does not read this
     * field itself.
     */
    public static String baseUrl = "https://themes.invalid/";
    public static String fileNamePrefix = "theme_";

    /**
     * The folder of theme index under the app's files, as ScreenUtils.loadBitmap takes it.
     */
    public static String folder(int index) {
        // For example, folder(2) gives "/theme2/", a path relative to the app's files folder.
        return "/theme" + index + "/";
    }

    /**
     * Fetches the archive whole before it touches the old copy, so a failed download changes
     * nothing. Once unpacked, the theme is applied to the settings screen and stored.
     */
    public static class ThemeDownloadTask extends AsyncTask<String, Void, Boolean> {

        private final SetActivity activity;
        private final int index;

        public ThemeDownloadTask(SetActivity activity, int index) {
            this.activity = activity;
            this.index = index;
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                byte[] archive;
                // The whole archive is read into memory before the old folder is touched, so a
                // failed download leaves the stored theme as it was.
                try (InputStream in = connection.getInputStream()) {
                    archive = readAll(in);
                } finally {
                    // Disconnecting in finally releases the connection even when reading throws.
                    connection.disconnect();
                }
                File dir = new File(activity.getFilesDir(), folder(index));
                // Old files go first, so no file from an earlier theme stays beside the new one.
                ScreenUtils.deleteRecursive(dir);
                dir.mkdirs();
                try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
                    for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                        // Only the last part of each entry name is kept, so every file lands
                        // directly in dir, whatever folders the archive holds.
                        File file = new File(dir, new File(entry.getName()).getName());
                        if (!entry.isDirectory()) {
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                out.write(readAll(zip));
                            }
                        }
                    }
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean unpacked) {
            if (!unpacked) {
                return;
            }
            // Index 1 to 4 apply themes 2 to 5; any other index unpacks the files but applies
            // nothing.
            if (index == 1) {
                activity.applyTheme2();
            } else if (index == 2) {
                activity.applyTheme3();
            } else if (index == 3) {
                activity.applyTheme4();
            } else if (index == 4) {
                activity.applyTheme5();
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // On a ZipInputStream, read stops at the end of the current entry, so each call
            // returns the bytes of one entry.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
