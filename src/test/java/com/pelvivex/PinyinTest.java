/*
 * Tests the pinyin tables on GBK text. PYZi maps a character to its first listed reading; PYCiZu
 * loads phrases until a blank line and still reads phrases it did not load; PYZH converts numbered
 * pinyin to tone marks and back; PYGBSort counts readings to choose one for polyphonic characters.
 */
package com.pelvivex;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class PinyinTest {
    static byte[] gbk(String _text) throws Exception {
        return _text.getBytes("GBK");
    }

    @Test
    public void ziReadsFirstReadingsAndStopsPastAMiss() throws Exception {
        assertTrue(PYZi.create(gbk("好 hao3 hao4\n中 zhong1\n国 guo2\n")));
        assertEquals("hao3", PYZi.py('好'));
        assertNull(PYZi.py('x'));
        assertEquals("zhong1 guo2", PYZi.py("中x国"));
        // The run of known characters starting after the leading miss is 中国. mPos is 4, just past
        // the miss at index 3, so 好 is left for a later call.
        PYInfo info = PYZi.py("x中国x好", 0);
        assertEquals(Arrays.asList("zhong1", "guo2"), info.mList);
        assertEquals(4, info.mPos);
        assertEquals("zhong1 guo2", info.toString());
        // a blank or one-character line is skipped
        assertTrue(PYZi.create(gbk("好 hao3\nx\n\n中 zhong1\n")));
        assertEquals("zhong1", PYZi.py('中'));
    }

    @Test
    public void ciZuLoadsUntilABlankLine() throws Exception {
        PYZi.create(gbk("中 zhong1\n国 guo2\n人 ren2\n"));
        assertTrue(PYCiZu.create(gbk("中国 zhong1 guo2\n\n中国人 zhong1 guo2 ren2\n")));
        assertEquals("zhong1 guo2", PYCiZu.PY.get("中国"));
        // 中国人 comes after the blank line and is not loaded, yet py() still returns its full
        // reading from what is loaded.
        assertNull(PYCiZu.PY.get("中国人"));
        assertEquals("zhong1 guo2 ren2", PYCiZu.py("中国人"));
    }

    @Test
    public void zhTurnsNumberedPinyinIntoToneMarksAndBack() throws Exception {
        assertTrue(PYZH.create(gbk("nǐ ni3\nhǎo hao3\n")));
        assertEquals("nǐ hǎo", PYZH.get("ni3 hao3", true));
        assertEquals("ni3", PYZH.get("nǐ x", false));
        assertEquals("hǎo", PYZH.py("hao3", true));
        // A null stream fails to load, but PY stays non-null.
        assertFalse(PYZH.create((java.io.InputStream) null));
        assertNotNull(PYZH.PY);
    }

    @Test
    public void gbSortReadsTheDictionaryAndWeighsReadings() throws Exception {
        PYGBSort.create();
        assertEquals("wo3 shi4 xiao3 ming2 qing3 duo1 guan1 zhao4", PYGBSort.getPy("我是小明请多关照"));
        PYGBSort hao = PYGBSort.PY.get("好");
        assertFalse(PYGBSort.checkDuoyin("好", new String[] {"hao3"}));
        assertTrue(PYGBSort.checkDuoyin("好", new String[] {"hao4"}));
        // 好好 adds hao4 twice and 好 adds hao3 once, giving counts hao4(2) and hao3(1). max() is
        // index 1, sort moves hao4 first, and getPy then returns hao4.
        PYGBSort.add("好好", new String[] {"hao4", "hao4"});
        PYGBSort.add("好", new String[] {"hao3"});
        assertEquals(1, hao.max());
        hao.sort(hao.max());
        assertEquals("好 hao4(2) hao3(1)", hao.show());
        assertEquals("hao4", PYGBSort.getPy("好"));
        // With no counts added, max() gives index 0.
        assertEquals(0, new PYGBSort("x", new String[] {"a", "b"}).max());
    }
}
