/*
 * Tests of WavLib's 16-bit PCM helpers and of WAV writing, both directly and through
 * WavLibFileRandom, which joins named clips from a FileRandom bank. pcm() builds little-endian
 * samples, and header() reads a written file so fields can be checked by byte offset.
 */
package com.selvirix.wav;

import static org.junit.Assert.*;

import com.selvirix.lib.FileLib;
import com.selvirix.lib.FileRandom;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WavTest {
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    static byte[] pcm(int... _samples) {
        ByteBuffer buf = ByteBuffer.allocate(_samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int one : _samples) buf.putShort((short) one);
        return buf.array();
    }

    static ByteBuffer header(String _path) {
        return ByteBuffer.wrap(FileLib.readBinFile(_path)).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void mixZeroesAnOverflowAndStopsAtTheShorter() {
        byte[] a = pcm(30000, 1000, -30000, 5);
        // 30000 + 10000 and -30000 - 10000 fall outside the 16-bit range and become 0, and 1000 +
        // 2000 gives 3000. Past the end of the second input, the first input's samples pass
        // through unchanged, so 5 stays.
        assertArrayEquals(pcm(0, 3000, 0, 5), WavLib.mix(a, pcm(10000, 2000, -10000)));
        assertEquals(-2, WavLib.byteArrayToShort(WavLib.shortToByteArray((short) -2)));
        assertArrayEquals(new byte[] {0x78, 0x56, 0x34, 0x12}, WavLib.intToByteArray(0x12345678));
    }

    @Test
    public void trimCutsQuietEnds() {
        byte[] loud = pcm(0, 10, 20000, -15000, 5, 0);
        // The leading and trailing 0 samples go, while the quiet but nonzero 10 and 5 stay;
        // samples 1 to 4 are bytes 2 to 10.
        assertArrayEquals(Arrays.copyOfRange(loud, 2, 10), WavLib.trim(loud));
        assertArrayEquals(pcm(20000), WavLib.trim(pcm(20000)));
        // Raising 1000 by 50 gives 1500.
        assertArrayEquals(pcm(1500), WavLib.changeVolume(pcm(1000), true, (short) 50));
    }

    @Test
    public void savedWavHasItsHeader() throws Exception {
        String path = mTemp.getRoot() + "/a.wav";
        // Three samples make 6 data bytes after the 44-byte header, 50 bytes in all.
        assertTrue(WavLib.save(path, 16000, pcm(1, 2, 3)));
        ByteBuffer wav = header(path);
        assertEquals(50, wav.capacity());
        // The RIFF size is the file length less 8, that is 50 - 8 = 42.
        assertEquals(42, wav.getInt(4));
        assertEquals(1, wav.getShort(20));
        assertEquals(1, wav.getShort(22));
        assertEquals(16000, wav.getInt(24));
        // Byte rate is 16000 samples × 1 channel × 2 bytes = 32000.
        assertEquals(32000, wav.getInt(28));
        assertEquals(16, wav.getShort(34));
        assertEquals(6, wav.getInt(40));
    }

    @Test
    public void fileRandomWavJoinsNamedClipsAndSkipsMissingOnes() throws Exception {
        File folder = mTemp.newFolder("clips");
        for (String name : new String[] {"ni3", "hao3"}) {
            FileOutputStream out = new FileOutputStream(new File(folder, name + ".pcm"));
            out.write(name.equals("ni3") ? pcm(1, 2) : pcm(3));
            out.close();
        }
        String bank = mTemp.getRoot() + "/bank.bin";
        FileRandom.create("bank", folder + "/").save(bank);
        FileRandom read = FileRandom.read(bank);
        String path = mTemp.getRoot() + "/out.wav";
        String[] names = {"hao3", "none", "ni3"};
        // "none" is not in the bank and is skipped, leaving hao3's 2 bytes plus ni3's 4 bytes.
        assertEquals(6, WavLibFileRandom.getSize(read, names));
        assertTrue(WavLibFileRandom.save(path, 8000, read, names));
        ByteBuffer wav = header(path);
        assertEquals(8000, wav.getInt(24));
        assertEquals(6, wav.getInt(40));
        // Clips appear in the order they are named, so hao3 comes before ni3.
        assertArrayEquals(pcm(3, 1, 2), Arrays.copyOfRange(wav.array(), 44, 50));
        // When no named clip exists, save returns false and writes no file.
        assertFalse(WavLibFileRandom.save(mTemp.getRoot() + "/none.wav", 8000, read, new String[] {"none"}));
        assertFalse(new File(mTemp.getRoot(), "none.wav").exists());
    }
}
