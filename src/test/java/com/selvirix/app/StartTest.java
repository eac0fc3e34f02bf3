/*
 * Startup tests that build AppMain with Robolectric. A first start shows a progress dialog while
 * ThreadInit copies the bundled data, then builds four tab panels. A second start skips the copy,
 * a copy with a missing part leaves no file, and a start without storage shows only an alert.
 */
package com.selvirix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

import com.selvirix.appcedic.AppMain;

import java.io.File;
import java.lang.reflect.Constructor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        AppRule.reset();
    }

    @Test
    public void firstStartCopiesDataThenShowsPanels() {
        // setup() runs the activity through resume; the copy continues on ThreadInit, so the
        // panels exist only once mTabHost is set.
        App app = Robolectric.buildActivity(AppMain.class).setup().get();
        assertNotNull(ThreadInit.mProgress);
        AppRule.waitFor(() -> app.mTabHost != null);
        assertFalse(ThreadInit.mProgress.isShowing());
        assertTrue(new File(app.path() + "ce").exists());
        // Both the data file and the sound bank must be in place before the panels are built.
        assertTrue(new File(app.path() + "sound/cn.bin").exists());

        StringBuilder tabs = new StringBuilder();
        for (IListview panel : app.mList) tabs.append(panel.getName()).append(' ');
        System.out.println("tabs: " + tabs);
        assertEquals("词库 查找 更多 历史 ", tabs.toString());
        IListview words = app.mList.get(0);
        for (int num = 0; num < words.getCount(); num++) System.out.println("row: " + words.getItem(num));
        // The first panel, the word list, holds 8 rows, with "book" in row 0.
        assertEquals(8, words.getCount());
        assertEquals("book", words.getItem(0).get(0));
        assertTrue(App.CNTTS);
    }

    @Test
    public void secondStartSkipsTheCopy() {
        // The first start does the copy; quit ends it so the second start finds the data already
        // there.
        AppRule.start().get().quit();
        // Cleared so the null check below shows that the second start never created a progress
        // dialog.
        ThreadInit.mProgress = null;
        App app = AppRule.start().get();
        assertNull(ThreadInit.mProgress);
        assertEquals(8, app.mList.get(0).getCount());
    }

    @Test
    public void aCopyWhosePartFailsLeavesNoFile() throws Exception {
        App app = AppRule.app();
        // The constructor takes a context, the storage root and the list file name, and is opened
        // by reflection for a direct call to copy.
        Constructor<ThreadInit> init = ThreadInit.class.getDeclaredConstructor(Context.class, String.class, String.class);
        init.setAccessible(true);
        // a1 has one part, so the second fails to open
        init.newInstance(app, App.sdcard(), "list.txt").copy(app.path() + "part", "a1", 2);
        assertFalse(new File(app.path() + "part").exists());
    }

    @Test
    public void startWithoutStorageShowsOnlyTheDialog() {
        // Without storage the start stops at the alert: no copy, no root view and no tabs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        App app = Robolectric.buildActivity(AppMain.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("没有找到存储卡!", shadowOf(dialog).getMessage().toString());
        assertNull(ThreadInit.mProgress);
        assertNull(app.mRoot);
        assertNull(app.mTabHost);
    }
}
