package com.belvinor.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.belvinor.ALCCoreApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import belrinix.utils.MCLog;

/**
 * The app's image files: downloads an image once into the app's "images" cache folder and hands
 * out its local path. Freestyle images (names starting with a DIR_FREESTYLE_ folder's name) go to
 * that folder, so a new freestyle version can drop the old ones.
 */
public class ImageLoader {
    private static final String TAG = ImageLoader.class.getSimpleName();
    public static final String DIR_FREESTYLE_M = "freestyleM";
    public static final String DIR_FREESTYLE_G = "freestyleG";
    private static ImageLoader sInstance;
    private int mDefaultStub = -1;

    public static synchronized ImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    private File getCacheDir() {
        return new File(ALCCoreApplication.getAppContext().getCacheDir(), "images");
    }

    private File getFile(String fileName) {
        File dir = getCacheDir();
        for (String folder : new String[]{DIR_FREESTYLE_M, DIR_FREESTYLE_G}) {
            if (fileName.startsWith(folder)) {
                dir = new File(dir, folder);
            }
        }
        dir.mkdirs();
        return new File(dir, fileName);
    }

    public boolean isFileExits(String fileName) {
        return getFile(fileName).exists();
    }

    /**
     * Blocking: run it off the main thread.
     *
     * @return the local path of fileName, downloaded from url first when it is not cached; null
     * when it can be neither found nor downloaded
     */
    public String getBitmapLoacation(String url, String fileName) {
        File file = getFile(fileName);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        if (url == null || url.isEmpty()) {
            return null;
        }
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                copy(in, part);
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

    /**
     * Copies a cached image to the app's folder on external storage, where other apps (a mail
     * attachment) can read it.
     *
     * @return the copy's path, or "" when there is no such image or no external storage
     */
    public String moveFileToSDCard(String path) {
        File external = ALCCoreApplication.getAppContext().getExternalFilesDir(null);
        if (path == null || external == null || !new File(path).exists()) {
            return "";
        }
        File copy = new File(external, new File(path).getName());
        try (InputStream in = new FileInputStream(path)) {
            copy(in, copy);
            return copy.getAbsolutePath();
        } catch (IOException e) {
            MCLog.e(TAG, "Cannot copy " + path + ": " + e);
            return "";
        }
    }

    private static void copy(InputStream in, File to) throws IOException {
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public void clearCacheFromSpecifiedDirectory(String folder) {
        delete(new File(getCacheDir(), folder));
    }

    public void clearCompleteApplicationData() {
        delete(getCacheDir());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * @param resId the image resetDisplayImage shows; -1 for none
     */
    public void setDefualtStub(int resId) {
        mDefaultStub = resId;
    }

    public void resetDisplayImage(ImageView imageView) {
        if (mDefaultStub > 0) {
            imageView.setImageResource(mDefaultStub);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Blocking, like getBitmapLoacation.
     *
     * @return the image, or null when it is neither cached nor downloadable
     */
    public Bitmap getBitmap(String fileName, String url) {
        String path = getBitmapLoacation(url, fileName);
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * @return the bitmap cut to a circle
     */
    public static Bitmap getRoundImageBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return round;
    }
}
