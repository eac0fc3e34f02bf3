package com.selvirix.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.selvirix.appcedic.AppMain;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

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
}
