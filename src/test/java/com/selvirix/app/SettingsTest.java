/*
 * Tests the menu entries, the settings screen, authorisation, upgrade, feedback, help and download
 * against a running app. setUp resets the statics and starts the app. Tests that need the network
 * keep AppRule's local HTTP server in mServer, and tearDown stops it. RoboMenuItem ids pick menu
 * entries by position; the assertions show 0 as quit, 1 settings, 3 word count, 4 speech status, 5
 * about, 6 home page and 7 help text.
 */
package com.selvirix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.text.style.URLSpan;
import android.text.Spanned;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvirix.appcedic.AppSetting;
import com.selvirix.lib.FileLib;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    App mApp;
    /**
     * Stays null for tests that make no network calls, which tearDown allows for.
     */
    HttpServer mServer;

    @Before
    public void setUp() {
        AppRule.reset();
        mApp = AppRule.app();
    }

    @After
    public void tearDown() {
        if (mServer != null) mServer.stop(0);
    }

    /** The settings screen as menu type 2 starts it, and its one category. */
    PreferenceGroup settings() {
        // Menu entry 1 starts AppSetting for a result. The screen is then built from that same
        // intent, and its first preference is the one category holding all the settings.
        mApp.onOptionsItemSelected(new RoboMenuItem(1));
        Intent intent = shadowOf(mApp).getNextStartedActivityForResult().intent;
        assertEquals(AppSetting.class.getName(), intent.getComponent().getClassName());
        AppSetting screen = Robolectric.buildActivity(AppSetting.class, intent).setup().get();
        return (PreferenceGroup) screen.getPreferenceScreen().getPreference(0);
    }

    static Preference find(PreferenceGroup _group, String _title) {
        for (int num = 0; num < _group.getPreferenceCount(); num++) {
            // Returns null when no title matches; callers cast or use the result directly.
            if (_title.equals(_group.getPreference(num).getTitle().toString())) return _group.getPreference(num);
        }
        return null;
    }

    static void click(Preference _pref) {
        // The click listener is called directly, then the main looper is run so the work it posted
        // gets done.
        _pref.getOnPreferenceClickListener().onPreferenceClick(_pref);
        AppRule.idle();
    }

    @Test
    public void quitSavesAndShutsEverything() {
        mApp.mTabHost.setCurrentTab(3);
        // The engine is kept before quit so its shadow can still be checked afterwards.
        android.speech.tts.TextToSpeech speech = TTS.mSpeech;
        mApp.onOptionsItemSelected(new RoboMenuItem(0));
        assertTrue(mApp.isFinishing());
        assertTrue(shadowOf(speech).isShutdown());
        assertFalse(mApp.mDatabase.isOpen());
        // Tab 3 was shown at quit, so it is the tab stored under "tab".
        assertEquals(3, mApp.getPreferences(Context.MODE_PRIVATE).getInt("tab", 0));
    }

    @Test
    public void menuCountsAboutUrlAndText() {
        mApp.onOptionsItemSelected(new RoboMenuItem(3));
        // The count dialog reports the eight rows of the test dictionary.
        assertEquals("词库共有: 8", PanelsTest.message());
        mApp.onOptionsItemSelected(new RoboMenuItem(5));
        assertEquals("汉英词典", PanelsTest.title());
        mApp.onOptionsItemSelected(new RoboMenuItem(6));
        Intent view = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8765/", view.getDataString());
        mApp.onOptionsItemSelected(new RoboMenuItem(7));
        assertEquals("说明", PanelsTest.title());
    }

    @Test
    public void settingsScreenHoldsEveryTypeAndItsChangesShowOnReturn() {
        PreferenceGroup group = settings();
        assertEquals(18, group.getPreferenceCount());
        assertTrue(find(group, "朗读中文") instanceof CheckBoxPreference);
        assertTrue(find(group, "采样率") instanceof BarRate);
        assertTrue(find(group, "停顿(毫秒)") instanceof BarInt);
        assertTrue(find(group, "昵称") instanceof EditTextPreference);
        assertTrue(find(group, "授权") instanceof EditTextPreference);
        assertNotNull(find(group, "购买授权").getIntent());
        assertNotNull(find(group, "主页").getIntent());
        assertTrue(find(group, "系统信息") instanceof Setting.MyDialogPreference);
        assertTrue(find(group, "关于") instanceof Setting.MyDialogPreference);
        ListPreference bank = (ListPreference) find(group, "语音库");
        assertEquals("普通话", bank.getEntries()[0]);
        assertEquals("cn.bin", bank.getEntryValues()[0]);
        ListPreference font = (ListPreference) find(group, "字体");
        assertEquals(3, font.getEntries().length);

        ((CheckBoxPreference) find(group, "中文语音")).setChecked(false);
        BarInt wait = (BarInt) find(group, "停顿(毫秒)");
        wait.onCreateDialogView();
        // The bar is moved to 500 and its dialog closed with OK, which stores 500 as the pause.
        wait.onProgressChanged(new SeekBar(mApp), 500, true);
        wait.onDialogClosed(true);
        shadowOf(mApp).receiveResult(new Intent(mApp, AppSetting.class), Activity.RESULT_CANCELED, null);
        assertFalse(SettingCfg.mTTSCn);
        assertEquals(500, SettingCfg.mWait);
        mApp.onOptionsItemSelected(new RoboMenuItem(4));
        // English is still usable, and Chinese reads 不可用 because it was switched off.
        assertEquals("英文语音: 可用\n中文语音: 不可用", PanelsTest.message());
    }

    @Test
    public void authorisationIsRefused() throws Exception {
        mServer = AppRule.serve();
        EditTextPreference auth = (EditTextPreference) find(settings(), "授权");
        Preference.OnPreferenceChangeListener check = auth.getOnPreferenceChangeListener();
        assertFalse(check.onPreferenceChange(auth, "1234"));
        assertEquals("授权失败", PanelsTest.title());
        assertFalse(DataAuth.AUTH);
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(mApp);
        assertFalse(shared.contains(DataAuth.KEY));
        assertFalse(check.onPreferenceChange(auth, ""));
        assertEquals("请输入授权代码!", PanelsTest.message());
        assertFalse(DataAuth.netauth(mApp, ""));
        assertEquals("请输入授权代码!", PanelsTest.message());
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(check.onPreferenceChange(auth, "1234"));
        assertEquals("网络连接未打开!", PanelsTest.message());
        assertFalse(DataAuth.netauth(mApp, "1234"));
        assertEquals("网络连接未打开!", PanelsTest.message());
    }

    @Test
    public void upgradeEmailAndHelp() throws Exception {
        // The latch holds the server's reply, showing that the main thread goes on and that the
        // confirm dialog stays the latest one until the reply arrives.
        CountDownLatch hold = new CountDownLatch(1);
        mServer = AppRule.serve(hold);
        PreferenceGroup group = settings();
        click(find(group, "升级"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idle();
        // the reply is fetched off the main thread, which goes on while the server holds it
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        hold.countDown();
        AppRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        assertEquals("(stubs/www/upgrade.txt: the upgrade server's stand-in reply)\n当前版本 1.0 已是最新版本.\n",
                PanelsTest.message());
        click(find(group, "升级"));
        // The negative button closes the question without fetching anything.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRule.idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        Preference email = find(group, "意见反馈");
        click(email);
        // The feedback mail is started from the application context and wrapped in a chooser, so
        // the email intent is its EXTRA_INTENT.
        Intent send = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"support@localhost"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

        click(find(group, "帮助"));
        TextView help = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        URLSpan[] links = ((Spanned) help.getText()).getSpans(0, help.getText().length(), URLSpan.class);
        // The help dialog's text carries the home page as a URL link.
        assertEquals("http://127.0.0.1:8765/", links[0].getURL());
    }

    @Test
    public void downloadSavesTheFileOrTellsTheError() throws Exception {
        mServer = AppRule.serve();
        AdapterJson panel = (AdapterJson) mApp.mList.get(2);
        // Menu row 4 downloads words.txt: the toast shows the saved path, and the file matches the
        // served bytes. With the server stopped, the same row ends in the error dialog, whose
        // message begins with the url.
        AppRule.click(panel, 4);
        AppRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        File file = new File(mApp.path() + "words.txt");
        assertEquals(file.getPath(), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(new File("stubs/www/words.txt").toPath()), FileLib.readBinFile(file.getPath()));
        mServer.stop(0);
        mServer = null;
        AppRule.click(panel, 4);
        AppRule.waitFor(() -> "错误".equals(ShadowAlertDialog.getLatestAlertDialog() == null ? null : PanelsTest.title()));
        assertTrue(PanelsTest.message().startsWith("http://127.0.0.1:8765/words.txt"));
    }

    @Test
    public void settingsRoundTripByPosition() {
        // Each value is written, overwritten, then read back by reload, showing that write and
        // reload agree on the fields. mItemType is not changed here and still reads {9, 1, 2}.
        SettingCfg.mTTSEn = false;
        SettingCfg.mFreq = 8000;
        SettingCfg.mSoundPath = "/selvirix/sound/other.bin";
        SettingCfg.mItemPlay = new boolean[] {false, false, true};
        SettingCfg.write(mApp, mApp.mRoot);
        SettingCfg.mTTSEn = true;
        SettingCfg.mFreq = 0;
        SettingCfg.mSoundPath = null;
        SettingCfg.mItemPlay = null;
        SettingCfg.reload(mApp, mApp.mRoot);
        assertFalse(SettingCfg.mTTSEn);
        assertEquals(8000, SettingCfg.mFreq);
        assertEquals("/selvirix/sound/other.bin", SettingCfg.mSoundPath);
        assertTrue(Arrays.equals(new boolean[] {false, false, true}, SettingCfg.mItemPlay));
        assertArrayEquals(new int[] {9, 1, 2}, SettingCfg.mItemType);
    }

    @Test
    public void barsMapPositionsToValues() {
        // match gives the index of a value, or 0 when it is absent, so 12345 gives 0. val and name
        // fall back to the first entry outside the range, as val(7) and name(-1) show.
        BarRate rate = new BarRate(mApp, "rate", 16000, new int[] {8000, 11025, 16000}, new String[] {"a", "b", "c"});
        assertEquals(2, rate.match(16000));
        assertEquals(0, rate.match(12345));
        assertEquals(11025, rate.val(1));
        assertEquals(8000, rate.val(7));
        assertEquals("c", rate.name(2));
        assertEquals("a", rate.name(-1));
        // Values run from 10 to 50, 41 positions in all, so 30 sits at index 20, index 40 gives
        // 50, and index 41 falls back to 10.
        BarInt bar = new BarInt(mApp, "wait", 30, 50, 10);
        assertEquals(20, bar.match(30));
        assertEquals(10, bar.val(0));
        assertEquals(50, bar.val(40));
        assertEquals(10, bar.val(41));
    }
}
