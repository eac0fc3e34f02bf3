/*
 * Plain JUnit tests of the lib helpers, with every file made inside a TemporaryFolder. They cover
 * the FileRandom sound bank, zipping and splitting through FileLib and BigFile, LibJson fallbacks
 * on missing or mistyped keys, and LibFile list files. They also check LibDate and the Data string
 * and JSON helpers. One test replays zip's printed output the way ThreadInit does, to show that
 * the split parts rebuild the original files.
 */
package com.selvirix.lib;

import static org.junit.Assert.*;

import com.selvirix.app.Data;
import com.selvirix.app.IItem;
import com.selvirix.app.ItemData;
import com.selvirix.app.ThreadInit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LibTest {
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /**
     * Creates any missing parent folders, so names such as "in/ni3.pcm" work.
     */
    File file(String _name, byte[] _data) throws Exception {
        File file = new File(mTemp.getRoot(), _name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(_data);
        out.close();
        return file;
    }

    static byte[] bytes(int _size) {
        byte[] data = new byte[_size];
        // Each byte is num * 7 cut to a byte, so content depends on position and a shifted or
        // reordered copy fails comparison.
        for (int num = 0; num < _size; num++) data[num] = (byte) (num * 7);
        return data;
    }

    @Test
    public void fileRandomRoundTripAndWrongFlag() throws Exception {
        file("in/ni3.pcm", bytes(300));
        file("in/hao3.pcm", bytes(5));
        String src = mTemp.getRoot() + "/in/";
        String dest = mTemp.getRoot() + "/bank.bin";
        // Builds the bank from the .pcm files in src; keys drop the ".pcm", so get("ni3.pcm") is
        // null.
        FileRandom made = FileRandom.create("普通话", src);
        assertEquals(4, made.mMax);
        assertTrue(made.save(dest));
        FileRandom read = FileRandom.read(dest);
        assertArrayEquals(bytes(5), read.get("hao3"));
        assertNull(read.get("ni3.pcm"));
        // loadAll fills mBuf with every clip, so compare can check content; changing one byte of
        // ni3 makes the banks differ.
        assertTrue(read.loadAll());
        assertTrue(made.compare(read));
        read.mBuf.get("ni3").mData[0]++;
        assertFalse(made.compare(read));
        // loadInfo returns the description passed to create.
        assertEquals("普通话", FileRandom.loadInfo(dest));

        file("bad.bin", "xy0000000000000".getBytes());
        // A file that does not begin the way the bank format expects gives null from read and ""
        // from loadInfo.
        assertNull(FileRandom.read(mTemp.getRoot() + "/bad.bin"));
        assertEquals("", FileRandom.loadInfo(mTemp.getRoot() + "/bad.bin"));
    }

    @Test
    public void zipListIsWhatThreadInitRebuilds() throws Exception {
        file("stage/app/data.bin", bytes(2500));
        file("stage/app/sub/small.txt", bytes(10));
        String assets = mTemp.newFolder("assets") + "/";
        PrintStream old = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        // The part size drops to 1024, so the 2500-byte file splits into 1024 + 1024 + 452 bytes,
        // three parts. It is restored in finally together with System.out.
        int size = FileLib.mSize;
        FileLib.mSize = 1024;
        try {
            // zip prints one line per entry to standard output, which is captured here.
            FileLib.zip(mTemp.getRoot() + "/stage/app", assets, mTemp.getRoot() + "/stage");
        } finally {
            FileLib.mSize = size;
            System.setOut(old);
        }
        // ThreadInit's reading: "target parts count" for a file, a bare path for a folder
        String out = mTemp.newFolder("out").getPath();
        // A three-field line gives a target path, a part name and a count, and parts name_1 to
        // name_count are joined back together; any other line is a folder and is created with
        // checkPath.
        for (String line : printed.toString().split("\n")) {
            String[] data = line.split(" ");
            if (data.length != 3) {
                ThreadInit.checkPath(out, data[0], LibFile.FILESEP);
                continue;
            }
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (int num = 1; num <= Data.getIntValue(data[2]); num++) whole.write(FileLib.readBinFile(assets + data[1] + "_" + num));
            file("out" + data[0], whole.toByteArray());
        }
        // data.bin got the part name "a" and a count of 3.
        assertTrue(printed.toString().contains("/app/data.bin a"));
        assertTrue(printed.toString().contains(" 3\n"));
        assertArrayEquals(bytes(2500), FileLib.readBinFile(out + "/app/data.bin"));
        assertArrayEquals(bytes(10), FileLib.readBinFile(out + "/app/sub/small.txt"));
    }

    @Test
    public void splitAndBigFileParts() throws Exception {
        File src = file("big.zip", bytes(2048 + 100));
        // 2148 bytes in 1024-byte pieces make three parts, and the last holds 100 bytes; a missing
        // source gives 0 parts.
        assertEquals(3, FileLib.split(src.getPath(), mTemp.getRoot() + "/part", 1024));
        assertEquals(100, new File(mTemp.getRoot(), "part_3").length());
        assertEquals(0, FileLib.split(mTemp.getRoot() + "/none", mTemp.getRoot() + "/x", 1024));
        BigFile.extra(mTemp.getRoot() + "/", "big", ".zip");
        // BigFile.extra leaves big1.zip with the full 2148 bytes.
        assertEquals(2148, new File(mTemp.getRoot(), "big1.zip").length());
        // Empty segments such as "//" and a trailing separator are tolerated.
        FileLib.checkPath(mTemp.getRoot().getPath(), "/a//b/", "/");
        assertTrue(new File(mTemp.getRoot(), "a/b").isDirectory());
        assertEquals("b.txt", FileLib.cutStartString("/x/b.txt", "/x/"));
        // Bytes become uppercase two-digit hex, separated by spaces.
        assertEquals("01 FF", FileLib.getHex(new byte[] {1, -1}));
    }

    @Test
    public void jsonFallsBack() throws Exception {
        // The JSON is GB2312-encoded bytes, which getJson decodes, and getInt also parses the
        // string "7".
        JSONObject ob = LibJson.getJson("{\"name\":\"汉英\",\"n\":\"7\",\"list\":[{\"a\":1}]}".getBytes("GB2312"));
        assertEquals("汉英", LibJson.getString(ob, "name"));
        assertEquals(7, LibJson.getInt(ob, "n"));
        // Missing keys, null objects, wrong types, out-of-range indexes and bad or null input give
        // "", 0, false or null instead of throwing.
        assertEquals("", LibJson.getString(ob, "none"));
        assertEquals(0, LibJson.getInt(null, "n"));
        assertFalse(LibJson.getBool(ob, "name"));
        assertNull(LibJson.getArray(ob, "name"));
        assertNull(LibJson.getJson(LibJson.getArray(ob, "list"), 5));
        assertFalse(LibJson.hasKey(null, "name"));
        assertNull(LibJson.getJson("{bad".getBytes()));
        assertNull(LibJson.getJson((byte[]) null));
    }

    @Test
    public void readFileSplitsAtTheFirstCharacterAndWriteFileJoins() throws Exception {
        String path = mTemp.getRoot() + "/his.txt";
        // Each item is written as one line and read back by splitting it at its first Chinese
        // character.
        LibFile.writeFile(Arrays.<IItem>asList(ItemData.create("thank you/thanks", "谢谢"), ItemData.create("A1", "中国")), path);
        List<IItem> list = LibFile.readFile(path);
        assertEquals(2, list.size());
        assertEquals("thank you/thanks", list.get(0).get(0));
        assertEquals("谢谢", list.get(0).get(1));
        assertEquals("A1", list.get(1).get(0));
        // an empty list leaves the file as it was; a line without a character is skipped
        LibFile.writeFile(Arrays.<IItem>asList(), path);
        assertEquals(2, LibFile.readFile(path).size());
        // "abc" has no Chinese character and is skipped; "x中" is kept.
        file("plain.txt", "abc\nx中".getBytes("GB2312"));
        assertEquals(1, LibFile.readFile(mTemp.getRoot() + "/plain.txt").size());
        assertTrue(LibFile.readFile(mTemp.getRoot() + "/none").isEmpty());
        // findCh returns the index of the first Chinese character, or -1 if there is none.
        assertEquals(2, LibFile.findCh("ab中c"));
        assertEquals(-1, LibFile.findCh("abc"));
    }

    @Test
    public void addDaysTakesADateWithOrWithoutItsTime() {
        // A date with or without its time is accepted, the result is the date alone, and adding a
        // day rolls over into the next year; unparsable text gives null.
        assertEquals("2026-12-18", LibDate.addDays("2026-12-17", 1));
        assertEquals("2027-01-01", LibDate.addDays("2026-12-31 23:00:00", 1));
        assertNull(LibDate.addDays("x", 1));
    }

    @Test
    public void dataHelpers() throws Exception {
        // sqlValue doubles single quotes and adds the enclosing quotes, while sql only doubles
        // them.
        assertEquals("'it''s'", Data.sqlValue("it's"));
        assertEquals("%it''s%", Data.sql("%it's%"));
        // A field that is not a number becomes 0 rather than being dropped.
        assertArrayEquals(new int[] {1, 0, 3}, Data.getInt("1,x,3"));
        assertNull(Data.getInt(null));
        // add puts the number in front with a dot, addPos puts it after, and a null base gives
        // just the number.
        assertEquals("2.a", Data.add("a", 2));
        assertEquals("a.2", Data.addPos("a", 2));
        assertEquals("2", Data.add(null, 2));
        JSONObject root = new JSONObject("{\"data\":[{\"a\":1},{\"b\":2}]}");
        // pos finds an object's index in the root's "data" array, or -1 if it is absent.
        assertEquals(1, Data.pos(root, root.getJSONArray("data").getJSONObject(1)));
        assertEquals(-1, Data.pos(root, new JSONObject()));
        assertNull(Data.getDir(mTemp.getRoot() + "/none"));
    }
}
