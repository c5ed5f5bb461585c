/*
 * Reads and writes whole text files in a json subfolder of the app's files directory, encoding
 * text as UTF-8. Each call resolves the folder again and creates it when absent. Failures are
 * logged and swallowed, and reads then return null.
 */
package com.belvinor.cache;

import com.belvinor.ALCCoreApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import belrinix.utils.MCLog;

/**
 * Keeps server replies as files in the app's private "json" folder, one file per FileCache name.
 */
public class FileLoader {
    private static final String TAG = FileLoader.class.getSimpleName();

    private static File getFile(String fileName) {
        File dir = new File(ALCCoreApplication.getAppContext().getFilesDir(), "json");
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /**
     * @return the cached reply, or null when nothing is cached under that name
     */
    public static String getCacheJSONResponseFileAsString(String fileName) {
        File file = getFile(fileName);
        if (!file.exists()) {
            return null;
        }
        // The buffer is sized from the file length, and the loop keeps reading until it is full,
        // because one read may return fewer bytes than asked.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            return new String(data, "UTF-8");
        } catch (IOException e) {
            MCLog.e(TAG, "Cannot read " + fileName + ": " + e);
            return null;
        }
    }

    public static void cacheJSONResponseAsFile(String response, String fileName) {
        try (OutputStream out = new FileOutputStream(getFile(fileName))) {
            out.write(response.getBytes("UTF-8"));
        } catch (IOException e) {
            MCLog.e(TAG, "Cannot write " + fileName + ": " + e);
        }
    }

    public static void clearJSONFileCache() {
        // getFile with an empty name resolves to the json folder itself, so this deletes the files
        // inside it and keeps the folder.
        File[] files = getFile("").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
