package com.game.version;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the game's files under resPath: the local copy at resPath/path, an updated one at
 * resPath/version/path.
 */
public class ResManager {

    public static String resPath;

    /**
     * The bytes of resPath + path, an empty array when there is none.
     */
    public static byte[] getRes(String path) {
        return readFile(new File(resPath + path));
    }

    /**
     * The kept copy of localPath for version ("" for none); when there is none, url downloaded and
     * kept; null when the download fails.
     */
    public static byte[] getWebRes(String url, String localPath, String version) {
        String dir = version.isEmpty() ? resPath : resPath + "/" + version;
        File file = new File(dir, localPath);
        if (file.length() > 0) {
            return readFile(file);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            byte[] data;
            try (InputStream in = connection.getInputStream()) {
                data = readAll(in);
            }
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return data;
        } catch (IOException e) {
            Log.e("ResManager", "getWebRes " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readFile(File file) {
        if (!file.isFile()) {
            return new byte[0];
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            Log.e("ResManager", "readFile " + file, e);
            return new byte[0];
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
