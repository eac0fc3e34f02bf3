/*
 * Downloads a url on its own thread into the app's folder, then reports on the UI thread: a toast
 * with the saved path on success, otherwise an error dialog with the url and the exception.
 * start() is the only way in, because the constructor is private.
 */
package com.selvirix.app;

import com.selvirix.lib.FileLib;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a url on a background thread into the app's folder, under the url's last segment; a
 * toast names the file, or a dialog tells the error.
 */
public class Download implements Runnable {
    App mParent;
    String mUrl;
    String mFile;

    public static void start(App _parent, String _url) {
        new Thread(new Download(_parent, _url)).start();
    }

    private Download(App _parent, String _url) {
        mParent = _parent;
        mUrl = _url;
        mFile = _parent.path() + _url.substring(_url.lastIndexOf('/') + 1);
    }

    public void run() {
        String error = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
            in = conn.getInputStream();
            out = new FileOutputStream(mFile);
            byte[] buffer = new byte[1024];
            int nread;
            // Copies 1 KB at a time until read returns -1 at the end of the stream.
            while ((nread = in.read(buffer)) != -1) {
                out.write(buffer, 0, nread);
            }
            out.close();
            in.close();
            conn.disconnect();
        } catch (Exception e) {
            // Any failure in connecting, reading or writing ends up here; the message begins with
            // the url, which SettingsTest checks.
            error = mUrl + " " + e;
            FileLib.close(in);
            FileLib.close(out);
        }
        final String message = error;
        // The result is handed to the UI thread, because toasts and dialogs must be shown there.
        mParent.runOnUiThread(new Runnable() {
            public void run() {
                if (message == null) {
                    mParent.toast(mFile);
                } else {
                    App.showDialog(mParent, SettingCfg.get("error"), message, SettingCfg.get("back"));
                }
            }
        });
    }
}
