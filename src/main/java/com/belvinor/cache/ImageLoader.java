package com.belvinor.cache;

import com.belvinor.ALCCoreApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import belrinix.utils.MCLog;

/**
 * The app's image files: downloads an image once into the app's "images" cache folder and hands
 * out its local path.
 */
public class ImageLoader {
    private static final String TAG = ImageLoader.class.getSimpleName();
    private static ImageLoader sInstance;

    public static synchronized ImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    private File getCacheDir() {
        File dir = new File(ALCCoreApplication.getAppContext().getCacheDir(), "images");
        dir.mkdirs();
        return dir;
    }

    /**
     * Blocking: run it off the main thread.
     *
     * @return the local path of fileName, downloaded from url first when it is not cached; null
     * when it can be neither found nor downloaded
     */
    public String getBitmapLoacation(String url, String fileName) {
        File file = new File(getCacheDir(), fileName);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        if (url == null || url.isEmpty()) {
            return null;
        }
        File part = new File(getCacheDir(), fileName + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                connection.disconnect();
            }
            return part.renameTo(file) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            MCLog.e(TAG, "Cannot download " + url + ": " + e);
            part.delete();
            return null;
        }
    }

    public void clearCompleteApplicationData() {
        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
