package com.selvirix.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;

import com.selvirix.appcedic.AppMain;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/** Starts the app as a user does: storage mounted, the permissions granted. */
public class AppRule {
    public static void reset() {
        App.ME = null;
        App.CNTTS = false;
        DialogBase.mDialog = null;
        TTSThread.ME = null;
        TTS.mSpeech = null;
        TTS.mCnSpeech = null;
        ThreadInit.mProgress = null;
        DataAuth.AUTHTYPE = 0;
        DataAuth.AUTH = false;
        DataAuth.mTotal = 0;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Builds AppMain and waits for the first start's copy, when there is one. */
    public static ActivityController<AppMain> start() {
        ActivityController<AppMain> controller = Robolectric.buildActivity(AppMain.class).setup();
        waitFor(() -> ((App) controller.get()).mTabHost != null);
        return controller;
    }

    /** The first start: the app, its copy done. */
    public static App app() {
        return start().get();
    }

    /** Serves stubs/www on the address that def.txt names, as the stand-in server does. */
    public static HttpServer serve() throws IOException {
        return serve(new CountDownLatch(0));
    }

    /** The same, each reply held until _hold opens, 2 s at most. */
    public static HttpServer serve(CountDownLatch _hold) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            try {
                _hold.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            File file = new File("stubs/www" + exchange.getRequestURI().getPath());
            byte[] data = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, data.length > 0 ? data.length : -1);
            exchange.getResponseBody().write(data);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** A context menu's item as the long press on row _pos hands it over. */
    public static MenuItem contextItem(int _pos) {
        ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, _pos, _pos);
        return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[] {MenuItem.class},
                (proxy, method, args) -> method.getName().equals("getMenuInfo") ? info : 0);
    }

    /** A click on row _pos of a panel. */
    public static void click(IListview _panel, int _pos) {
        _panel.getListView().performItemClick(null, _pos, _pos);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void waitFor(java.util.function.BooleanSupplier _done) {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!_done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
            idle();
        }
    }

    /** Robolectric has no SMS service behind divideMessage: the text goes in parts of 70. */
    @Implements(SmsManager.class) // set for all tests in robolectric.properties
    public static class ShadowSmsParts extends ShadowSmsManager {
        @Implementation
        protected ArrayList<String> divideMessage(String _text) {
            ArrayList<String> parts = new ArrayList<String>();
            for (int num = 0; num < _text.length(); num += 70) parts.add(_text.substring(num, Math.min(_text.length(), num + 70)));
            return parts;
        }
    }
}
