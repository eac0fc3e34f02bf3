/*
 * Checks that the file and bank players pass clip bytes to Android's audio track and release each
 * track only after its buffer has played out. Robolectric's shadow track reports every write to a
 * listener, which appends the bytes to mAudio and stores the time in mLast. Before each test, a
 * four-byte clip is written into a temporary clips folder.
 */
package com.selvirix.wavplay;

import static org.junit.Assert.*;

import com.selvirix.lib.FileRandom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class WavPlayFileTest {
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();
    ByteArrayOutputStream mAudio = new ByteArrayOutputStream();
    long mLast;
    /**
     * Writes pile up across every play in a test, so the asserts compare the joined bytes.
     */
    ShadowAudioTrack.OnAudioDataWrittenListener mListener = (track, data, format) -> {
        mAudio.write(data, 0, data.length);
        mLast = System.currentTimeMillis();
    };
    byte[] mNi = new byte[] {1, 2, 3, 4};

    @Before
    public void setUp() throws Exception {
        ShadowAudioTrack.addAudioDataListener(mListener);
        // half a second of sound at 16000 Hz
        ShadowAudioTrack.setMinBufferSize(16000);
        FileOutputStream out = new FileOutputStream(new File(mTemp.newFolder("clips"), "ni3.pcm"));
        out.write(mNi);
        out.close();
    }

    @After
    public void tearDown() {
        // The shadow keeps its listeners statically, so removing this one stops it collecting
        // writes in later tests.
        ShadowAudioTrack.removeAudioDataListener(mListener);
    }

    /** The track was left to play out its buffer before it was released. */
    void assertPlayedOut() {
        // The buffer lasts 500 ms, so 450 ms leaves 50 ms of slack for timing.
        assertTrue(System.currentTimeMillis() - mLast >= 450);
    }

    @Test
    public void playsEachFileByName() throws Exception {
        WavPlayFile play = new WavPlayFile(mTemp.getRoot() + "/clips/");
        // No file named none exists in clips, so only the four ni3.pcm bytes should arrive.
        play.play(16000, Arrays.asList("none", "ni3.pcm"), 0);
        assertArrayEquals(mNi, mAudio.toByteArray());
        assertPlayedOut();
        assertFalse(play.isPlaying());
    }

    @Test
    public void bankPlaysOutItsBufferInBothForms() throws Exception {
        String bank = mTemp.getRoot() + "/bank.bin";
        FileRandom.create("bank", mTemp.getRoot() + "/clips/").save(bank);
        WavPlayBin play = WavPlayBin.create(bank);
        play.play(16000, new String[] {"NI3"}, 0);
        assertPlayedOut();
        // Both calls append the clip, so the array form with NI3 and the list form with ni3 leave
        // it twice.
        play.play(16000, Arrays.asList("ni3"), 0);
        assertPlayedOut();
        assertArrayEquals(new byte[] {1, 2, 3, 4, 1, 2, 3, 4}, mAudio.toByteArray());
    }
}
