package com.selvirix.wavplay;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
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
    ShadowAudioTrack.OnAudioDataWrittenListener mListener = (track, data, format) -> mAudio.write(data, 0, data.length);

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(mListener);
    }

    @Test
    public void playsEachFileByName() throws Exception {
        ShadowAudioTrack.addAudioDataListener(mListener);
        byte[] ni = new byte[] {1, 2, 3, 4};
        FileOutputStream out = new FileOutputStream(new File(mTemp.getRoot(), "ni3"));
        out.write(ni);
        out.close();
        WavPlayFile play = new WavPlayFile(mTemp.getRoot() + "/");
        play.play(16000, Arrays.asList("none", "ni3"), 0);
        byte[] written = mAudio.toByteArray();
        assertTrue(written.length >= ni.length);
        assertArrayEquals(ni, Arrays.copyOf(written, ni.length));
        assertFalse(play.isPlaying());
    }
}
