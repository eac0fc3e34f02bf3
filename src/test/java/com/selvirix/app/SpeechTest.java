/*
 * Robolectric tests of the entry dialog's reading features, which move through rows of the first
 * word list. They speak the English through a shadowed TextToSpeech engine and play the Chinese as
 * clips from the sound bank through AudioTrack. A listener registered in setUp collects every
 * written audio buffer, and tests compare those bytes with bank clips that clips() joins in order.
 * The tests also cover continuous reading, sharing and copying, the speech check, WAV export, the
 * trial limit and pinyin lookup. Each test starts from AppRule.reset(), and tearDown stops any
 * reading thread.
 */
package com.selvirix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvivex.PYCiZu;
import com.pelvivex.PYInfo;
import com.selvirix.lib.FileLib;
import com.selvirix.lib.FileRandom;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    /**
     * Grows with every buffer that any shadowed AudioTrack writes during a test, in write order,
     * so it can equal a concatenation of bank clips.
     */
    ByteArrayOutputStream mAudio = new ByteArrayOutputStream();
    /**
     * Sample rate of the most recent write; export and playback are both expected to report 16000.
     */
    int mRate;
    /**
     * Kept in a field because the listener list is static: the same instance has to be removed in
     * tearDown, or later tests would still append to this buffer.
     */
    ShadowAudioTrack.OnAudioDataWrittenListener mListener = (track, data, format) -> {
        mAudio.write(data, 0, data.length);
        mRate = format.getSampleRate();
    };
    App mApp;

    @Before
    public void setUp() {
        // Reset comes first so the listener and the app attach to fresh state.
        AppRule.reset();
        ShadowAudioTrack.addAudioDataListener(mListener);
        mApp = AppRule.app();
    }

    @After
    public void tearDown() {
        // Ends any reading still running, such as continuous reading, so it cannot speak or write
        // audio into the next test.
        TTSThread.stop();
        ShadowAudioTrack.removeAudioDataListener(mListener);
    }

    /** Opens row _pos of the word list. */
    DialogBase open(int _pos) {
        // The click opens the dialog, which the test then takes from the static DialogBase.mDialog
        // rather than from a return value.
        AppRule.click(mApp.mList.get(0), _pos);
        return DialogBase.mDialog;
    }

    static Button button(DialogBase _dialog) {
        // The view with id 0x200 is treated as a Button; text() and the scroll check find the text
        // view through it.
        return (Button) _dialog.findViewById(0x200);
    }

    static String text(DialogBase _dialog) {
        // The text view is child 1 of the button's grandparent layout and holds the Chinese and
        // pinyin on two lines, for example "你好\nnǐ hǎo" for row 4.
        ViewGroup layout = (ViewGroup) button(_dialog).getParent().getParent();
        return ((TextView) layout.getChildAt(1)).getText().toString();
    }

    static void waitReading() {
        // The reading thread clears TTSThread.ME when it finishes, and these tests take that as
        // the end of both speech and audio.
        AppRule.waitFor(() -> TTSThread.ME == null);
    }

    static ShadowTextToSpeech speech() {
        // Shadows whatever engine TTS.mSpeech holds at the time of the call, so after a swap to
        // SlowSpeech it reports on that engine.
        return shadowOf(TTS.mSpeech);
    }

    /** The sound bank's clips for _syllables, one after another. */
    byte[] clips(String... _syllables) {
        // Reads the same bank the app uses, so clips("ni3", "hao3") is the ni3 clip followed by
        // the hao3 clip, byte for byte.
        FileRandom bank = FileRandom.read(App.sdcard() + SettingCfg.mSoundPath);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String one : _syllables) out.write(bank.get(one), 0, bank.get(one).length);
        return out.toByteArray();
    }

    static MotionEvent at(float _x) {
        return at(_x, 100);
    }

    static MotionEvent at(float _x, float _y) {
        // A single ACTION_MOVE event with down time 0; the fling tests give the velocities
        // separately, so only these positions matter.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, _x, _y, 0);
    }

    /** An engine that goes on speaking each part for 300 ms, longer than the pause between parts. */
    static class SlowSpeech extends TextToSpeech {
        /**
         * Until this time isSpeaking() reports true, which simulates a part that takes 300 ms to
         * say.
         */
        long mEnd;
        /**
         * Volatile because speak may run on the reading thread while the test reads the flag.
         */
        volatile boolean mCut;

        SlowSpeech(Context _context) {
            // The no-op init listener means the engine relies only on the overrides below.
            super(_context, status -> {});
        }

        @Override
        public int speak(String _text, int _mode, HashMap<String, String> _params) {
            // Must run before mEnd is moved forward: it records whether a new part began while the
            // previous 300 ms window was still open.
            mCut |= isSpeaking();
            mEnd = System.currentTimeMillis() + 300;
            return super.speak(_text, _mode, _params);
        }

        @Override
        public boolean isSpeaking() {
            // Based only on the clock, with no real engine state, so the reader can only avoid a
            // cut by polling this until it turns false.
            return System.currentTimeMillis() < mEnd;
        }
    }

    @Test
    public void entryDialogShowsTextAndPinyinAndSwipeReadsTheNextRow() {
        // Row 4 is "hello".
        DialogBase dialog = open(4);
        assertEquals("hello", shadowOf(dialog).getTitle().toString());
        assertEquals("你好\nnǐ hǎo", text(dialog));
        // a swipe to the left goes back a row, the panel follows, and the row is read out
        dialog.onFling(at(400), at(100), -1000, 0);
        // A fling with velocity -1000 from x 400 to x 100 moves the current row from 4 to 3.
        assertEquals(3, mApp.mList.get(0).getCur());
        assertEquals("早上好\nzǎo shàng hǎo", text(dialog));
        // Only the row reached by the swipe is read: its English once, and 早上好 as the clips zao3,
        // shang4, hao3 at 16000 Hz.
        waitReading();
        assertEquals(Arrays.asList("good morning"), speech().getSpokenTextList());
        assertArrayEquals(clips("zao3", "shang4", "hao3"), mAudio.toByteArray());
        assertEquals(16000, mRate);
        // The opposite fling returns to row 4, which the dialog's own get() now reports.
        dialog.onFling(at(100), at(400), 1000, 0);
        assertEquals("hello", dialog.get().get(0));
        // an upward swipe scrolls the text, a downward one scrolls it back
        TextView view = (TextView) ((ViewGroup) button(dialog).getParent().getParent()).getChildAt(1);
        dialog.onFling(at(100, 400), at(100, 100), 0, -1000);
        // One upward fling from y 400 to y 100 scrolls the text to 600; the downward fling undoes
        // it exactly.
        assertEquals(600, view.getScrollY());
        dialog.onFling(at(100, 100), at(100, 400), 0, 1000);
        assertEquals(0, view.getScrollY());
    }

    @Test
    public void tapReadsEachEnglishPartAndTheChinese() {
        DialogBase dialog = open(6);
        SlowSpeech slow = new SlowSpeech(mApp);
        // The engine is swapped before the tap so the reading thread picks up SlowSpeech.
        TTS.mSpeech = slow;
        dialog.onSingleTapUp(at(100));
        waitReading();
        // Row 6's English "thank you/thanks" is spoken as two separate parts.
        assertEquals(Arrays.asList("thank you", "thanks"), speech().getSpokenTextList());
        // Each part uses QUEUE_FLUSH, which would drop an unfinished part, so the false mCut below
        // shows that the reader waited for isSpeaking() each time.
        assertEquals(TextToSpeech.QUEUE_FLUSH, speech().getQueueMode());
        // no part cut off the one before it
        assertFalse(slow.mCut);
        // 谢谢 is played as the xie4 clip twice.
        assertArrayEquals(clips("xie4", "xie4"), mAudio.toByteArray());
    }

    @Test
    public void readingOnWrapsToItsFirstRowUntilStopped() {
        DialogBase dialog = open(6);
        // The first click starts continuous reading and relabels the button.
        button(dialog).performClick();
        assertEquals("停止", button(dialog).getText().toString());
        // With five texts spoken, reading has gone through row 6, then row 7 ("water"), and
        // wrapped back to row 6, where it started, rather than to row 0.
        AppRule.waitFor(() -> speech().getSpokenTextList().size() >= 5);
        button(dialog).performClick();
        waitReading();
        // Idling lets the button's label be restored on the main looper before it is checked.
        AppRule.idle();
        assertEquals(Arrays.asList("thank you", "thanks", "water", "thank you", "thanks"),
                speech().getSpokenTextList().subList(0, 5));
        assertEquals("连续朗读", button(dialog).getText().toString());
    }

    @Test
    public void longPressSharesAndTheMenuCopies() {
        DialogBase dialog = open(0);
        // A long press starts a chooser, and the actual ACTION_SEND intent is its EXTRA_INTENT.
        dialog.onLongPress(at(100));
        Intent chooser = shadowOf(mApp).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("book", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is English, Chinese and pinyin, each followed by a newline.
        assertEquals("book\n书\nshu1\n", send.getStringExtra(Intent.EXTRA_TEXT));
        // Menu item id 0 copies the same text and confirms with a toast.
        dialog.onMenuItemSelected(0, new RoboMenuItem(0));
        ClipboardManager clip = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("book\n书\nshu1\n", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        // a row with an empty (NULL) field is shared too
        mApp.mDatabase.execSQL("insert into dic values (?, ?, null, 0)", new Object[] {"milk", "牛奶"});
        AdapterDBSearch search = (AdapterDBSearch) mApp.mList.get(1);
        // The new row is found through the search panel, which is list 1.
        PanelsTest.search(search, "milk");
        AppRule.click(search, 0);
        // Long-pressing the same dialog object now shares the milk row, and its NULL pinyin gives
        // an empty third line.
        dialog.onLongPress(at(100));
        send = shadowOf(mApp).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("milk\n牛奶\n\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void speechCheckSaysWhatIsReady() {
        // Options item id 4 runs the speech check, and its result is read from the message dialog.
        mApp.onOptionsItemSelected(new RoboMenuItem(4));
        assertEquals("英文语音: 可用\n中文语音: 可用", PanelsTest.message());
    }

    @Test
    public void exportWritesTheEntrysChineseSpeech() throws Exception {
        DialogBase dialog = open(4);
        // Menu item id 2 opens a DialogDir folder chooser.
        dialog.onMenuItemSelected(0, new RoboMenuItem(2));
        Dialog dir = ShadowDialog.getLatestDialog();
        assertTrue(dir instanceof DialogDir);
        // Idling lets the listing load; at first it holds only the "sound" folder.
        AppRule.idle();
        ListView list = (ListView) ((ViewGroup) dir.findViewById(512).getParent().getParent()).getChildAt(1);
        assertEquals(Arrays.asList("sound"), ((DialogDir) dir).mNames);
        // Entering row 0 leaves only "..", because that folder contains no subfolders.
        list.performItemClick(null, 0, 0);
        AppRule.idle();
        assertEquals(Arrays.asList(".."), ((DialogDir) dir).mNames);
        dir.findViewById(512).performClick();
        AppRule.idle();
        dir.findViewById(513).performClick();
        // Clicking views 512 and then 513 writes the file under app.path(), named from the English
        // word, and a toast reports the full path.
        String file = mApp.path() + "hello.wav";
        assertEquals(file, ShadowToast.getTextOfLatestToast());
        assertFalse(dir.isShowing());
        byte[] wav = FileLib.readBinFile(file);
        // The header fields are little-endian: the sample rate is at byte 24, the data size at
        // byte 40, and the PCM starts at byte 44.
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4));
        assertEquals(16000, header.getInt(24));
        // 你好 is exported as the clips ni3 then hao3.
        byte[] data = clips("ni3", "hao3");
        assertEquals(data.length, header.getInt(40));
        assertArrayEquals(data, Arrays.copyOfRange(wav, 44, wav.length));
    }

    @Test
    public void trialStopsReadingAfterItsCount() {
        // Trial mode: the loop uses up TOTAL - 1 checks, each of which must pass, so the tap's
        // check is the one that fails.
        DataAuth.AUTHTYPE = 1;
        DialogBase dialog = open(0);
        for (int num = 1; num < DataAuth.TOTAL; num++) assertTrue(DataAuth.auth());
        dialog.onSingleTapUp(at(100));
        AppRule.idle();
        // A failed check starts no reading thread and instead shows DataAuth.message().
        assertNull(TTSThread.ME);
        assertEquals(DataAuth.message(), PanelsTest.message());
        assertFalse(DataAuth.AUTH);
    }

    @Test
    public void pinyinTakesTheLongestWordThenSingleCharacters() {
        // 早上好 is matched as a whole word; in 你好水, 你好 is matched as a word and 水 as a single
        // character.
        assertEquals("zao3 shang4 hao3", PYCiZu.py("早上好"));
        assertEquals("ni3 hao3 shui3", PYCiZu.py("你好水"));
        // a character without pinyin is left out
        assertEquals("ni3 shu1", PYCiZu.py("你x书"));
        // py(text, start) finds the first word from start onward: x is skipped, 中国 fills indexes 1
        // and 2, and mPos is 3, the index just after it.
        PYInfo info = PYCiZu.py("x中国x好", 0);
        assertEquals(Arrays.asList("zhong1", "guo2"), info.mList);
        assertEquals(3, info.mPos);
        // A start of 2 is past the end of the two-character text, so nothing is found.
        assertNull(PYCiZu.py("中国", 2));
    }
}
