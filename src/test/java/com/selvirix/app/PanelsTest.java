/*
 * Drives the panels of a started app as a user does: row clicks, searches, long-press deletes and
 * the back key, then checks dialogs, database rows, history and saved state. setUp resets the
 * static fields so each test begins from a clean start. Tests that call quit() start a second app
 * to see what was saved. Panel indexes follow the config's list: 0 is the word list, 1 the search
 * panel, 2 the menu panel, and history is reached through mHistory.
 */
package com.selvirix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.widget.ImageButton;

import com.selvirix.appcedic.R;
import com.selvirix.lib.LibFile;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    @Before
    public void setUp() {
        AppRule.reset();
    }

    /**
     * Null when no dialog has been shown; title() has no such guard.
     */
    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    static String title() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /**
     * _where is pasted into raw SQL on the dic table.
     */
    static int count(App _app, String _where) {
        android.database.Cursor cursor = _app.mDatabase.rawQuery("select * from dic where " + _where, null);
        int rows = cursor.getCount();
        cursor.close();
        return rows;
    }

    /**
     * Sets the text, then presses the search button found in the panel's root view.
     */
    static void search(AdapterDBSearch _panel, String _text) {
        _panel.mSearchText.setText(_text);
        ((ImageButton) _panel.mSearchText.getRootView().findViewById(R.id.searchButton)).performClick();
    }

    @Test
    public void wordListOpensTheEntryAndRestoresTheRow() {
        App app = AppRule.app();
        IListview words = app.mList.get(0);
        // A click on row 2 opens the entry dialog, and after quit and a restart the list's current
        // row is still 2.
        AppRule.click(words, 2);
        assertTrue(DialogBase.mDialog.isShowing());
        assertEquals("friend", DialogBase.mDialog.get().get(0));
        app.quit();
        app = AppRule.app();
        assertEquals(2, app.mList.get(0).getCur());
    }

    @Test
    public void searchRunsSqlOrSqlcAndKeepsItsText() {
        App app = AppRule.app();
        AdapterDBSearch panel = (AdapterDBSearch) app.mList.get(1);
        // The padded text still finds exactly one row, hello, and Chinese text finds China.
        search(panel, " hel ");
        assertEquals(1, panel.getCount());
        assertEquals("hello", panel.getItem(0).get(0));
        search(panel, "国");
        assertEquals("China", panel.getItem(0).get(0));
        // blank text runs nothing and keeps the rows
        search(panel, "   ");
        assertEquals(1, panel.getCount());
        // No match empties the list and shows a dialog titled with the search text.
        search(panel, "xyz");
        assertEquals(0, panel.getCount());
        assertEquals("xyz", title());
        assertEquals("没有找到", message());
        app.quit();
        app = AppRule.app();
        assertEquals("xyz", ((AdapterDBSearch) app.mList.get(1)).mSearchText.getText().toString());
    }

    @Test
    public void deleteFromSearchGoesToHistoryAndItsFile() {
        App app = AppRule.app();
        AdapterDBSearch panel = (AdapterDBSearch) app.mList.get(1);
        // onContextItemSelected works on current(), so the search tab must be the one shown.
        app.mTabHost.setCurrentTab(1);
        search(panel, "o");
        int rows = panel.getCount();
        // deleting the last row keeps the current row in range
        app.onContextItemSelected(AppRule.contextItem(rows - 1));
        assertEquals(rows - 1, panel.getCount());
        assertEquals(rows - 2, panel.getCur());
        // Both deleted words leave dic and enter history in the order they were deleted, book
        // first.
        app.onContextItemSelected(AppRule.contextItem(0));
        assertEquals(0, count(app, "word in ('book', 'thank you/thanks')"));
        assertEquals("book", app.mHistory.getItem(0).get(0));
        assertEquals("thank you/thanks", app.mHistory.getItem(1).get(0));
        app.quit();
        // his.txt is written by quit() and holds every field of each entry.
        List<IItem> file = LibFile.readFile(app.path() + "his.txt");
        assertEquals("book", file.get(0).get(0));
        assertEquals("书", file.get(0).get(1));
        app = AppRule.app();
        assertEquals(2, app.mHistory.getCount());
        assertEquals("thank you/thanks", app.mHistory.getItem(1).get(0));
        // a click on history only selects
        AppRule.click(app.mHistory, 1);
        assertEquals(1, app.mHistory.getCur());
        assertNull(DialogBase.mDialog);
    }

    @Test
    public void menuPanelOpensNodesAndGoesBack() {
        App app = AppRule.app();
        app.mTabHost.setCurrentTab(2);
        AdapterJson panel = (AdapterJson) app.mList.get(2);
        // Row 1 of the root opens the node 学习 with two rows, and its row 0 shows a text dialog.
        // Back then returns to the root without finishing.
        int root = panel.getCount();
        AppRule.click(panel, 1);
        assertEquals("学习", panel.getName());
        assertEquals(2, panel.getCount());
        AppRule.click(panel, 0);
        assertEquals("声调", title());
        assertEquals("一声平, 二声升, 三声先降后升, 四声降.", message());
        app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(root, panel.getCount());
        assertFalse(app.isFinishing());
        // a list node shows its rows, and delete removes one from the database
        AppRule.click(panel, 0);
        assertEquals(3, panel.getCount());
        // the row clicked to open the node is not selected in it
        assertFalse(panel.del());
        app.onContextItemSelected(AppRule.contextItem(0));
        assertEquals(2, panel.getCount());
        assertEquals(0, count(app, "word = 'good morning'"));
        assertEquals("good morning", app.mHistory.getItem(0).get(0));
        panel.goback();
        // back at the root quits
        app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(app.isFinishing());
    }

    @Test
    public void menuPanelSendsSmsCallsAndEmails() {
        App app = AppRule.app();
        AdapterJson panel = (AdapterJson) app.mList.get(2);
        // Row 2 sends an SMS to 5554 and confirms with a dialog, row 3 starts a call intent, and
        // row 5 opens a chooser wrapping an email with two addresses.
        AppRule.click(panel, 2);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5554", sms.getDestinationAddress());
        assertEquals("推荐汉英词典: 查词、朗读中文和英文.", sms.getText());
        assertEquals("短信已发送", message());
        AppRule.click(panel, 3);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5554", call.getDataString());
        AppRule.click(panel, 5);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"support@localhost", "dev@localhost"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("汉英词典", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
