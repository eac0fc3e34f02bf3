/*
 * Builds a phrase table from GBK text lines of the form "word pinyin" and uses it to turn Chinese
 * text into pinyin, preferring whole dictionary words over single characters. create fills the
 * shared static map PY, the trie TREE and the longest word length LENGTH. The two py methods walk
 * the input from left to right. At each position they ask the trie for a word starting there; if
 * none is found they fall back to the first reading from PYZi. create here and the PYZi table must
 * both be loaded before py is called, because py reads these static fields directly.
 */
package com.pelvivex;

import com.selvirix.lib.LibBytes;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class PYCiZu
{
    /**
     * Maps each dictionary word to the rest of its line, which may hold several space-separated
     * readings, one for each character.
     */
    public static Map<String,String> PY = null;
    /** 词语的最大长度 */
    static int LENGTH = 0;
    /**
     * Shared trie holding every word key of PY; the py methods search it to find how long a match
     * is before they look in PY.
     */
    static PYCiZu TREE = null;
    
    /**
     * Root node with dept 0, so a search that cannot follow even the first character returns a
     * node that means "no word".
     */
    private Entry root;
    
    public PYCiZu()
    {
        this.root = new Entry();
    }
    
    /**
     * Wraps the bytes in a stream and runs the stream loader, so all loading rules of that method
     * hold here too.
     */
    public static boolean create(byte[] _bytes)
    {
        return create(LibBytes.ByteToInputStream(_bytes));
    }
    
    /**
     * Replaces PY and TREE with fresh instances before reading; on any exception both become null
     * and false is returned, so a later py call will fail until a load succeeds.
     */
    public static boolean create(InputStream is)
    {
        boolean res = false;
        try
        {
            BufferedReader bf = new BufferedReader(new InputStreamReader(is,"GBK"));
            String str = null;
            PY = new HashMap<String,String>();
            TREE = new PYCiZu();
            while (true)
            {
                str = bf.readLine();
                // Reading also stops at the first empty line, so lines after a blank line are not
                // loaded.
                if (str == null || str.equals(""))
                {
                    break;
                }
                int pos = str.indexOf(" ");
                // Lines with no space, or with a space as their first character, are skipped; a
                // repeated word overwrites its earlier pinyin.
                if (pos > 0)
                {
                    String cn = str.substring(0, pos);
                    String py = str.substring(pos + 1, str.length());
                    if (cn == null || py == null)
                    {
                        continue;
                    }
                    TREE.add(cn);
                    PY.put(cn, py);
                    // LENGTH becomes the longest word length seen, and py(String,int) uses it to
                    // cap how far each trie search looks.
                    if (cn.length() > LENGTH)
                    {
                        LENGTH = cn.length();
                    }
                }
            }
            res = true;
        }
        catch (Exception e)
        {
            PY = null;
            TREE = null;
            res = false;
        }
        return res;
    }
    
    /**
     * 将汉字转成拼音，优先按词组库中的词语转换，其余按单字转换
     * 
     * @param _cn
     *            要转成拼音的汉字
     * @return 汉字的拼音
     */
    public static String py(String _cn)
    {
        // Null input returns null. For example, with 银行 in the table and input 银行卡, the search
        // follows 银 and 行, stops at 卡, and finds dept 2; it appends PY's pinyin for 银行, moves pos
        // by 2, and gives 卡 its PYZi reading.
        if (_cn != null)
        {
            StringBuffer buf = new StringBuffer();
            int total = 0;
            /** 从 '_cn'中的第0个字符开始 */
            int pos = 0;
            while (pos < _cn.length())
            {
                /** 从第 'pos' 开始到 _cn.length() 的子串 */
                String cn = _cn.substring(pos, _cn.length());
                PYCiZu.Entry entry = PYCiZu.TREE.search(cn);
                // search stops at the deepest node it can follow, and a word is used only when
                // that node itself ends a word, so a shorter word passed along the way is not
                // taken.
                if (entry == null || entry.dept <= 0)
                {
                    // A character with no single-character reading adds nothing to the output, not
                    // even a separator.
                    String py = PYZi.py(_cn.charAt(pos));
                    if (py != null)
                    {
                        if (total > 0)
                        {
                            buf.append(' ');
                        }
                        buf.append(py);
                        total++;
                    }
                    pos++;
                }
                else
                {
                    // The key is exactly dept characters long, which is the length of the word
                    // ending at the matched node, so it is a key of PY.
                    String key = _cn.substring(pos, entry.dept + pos);
                    if (total > 0)
                    {
                        buf.append(' ');
                    }
                    buf.append(PYCiZu.PY.get(key));
                    pos += entry.dept;
                    total++;
                }
            }
            return buf.toString();
        }
        return null;
    }
    
    // 向Trie中添加一个元素
    public void add(String key)
    {
        // Creates any missing nodes along the key's characters; adding the same word twice leaves
        // the trie unchanged.
        Entry currentNode = root;
        // 循环将每个字符处理
        int i;
        for (i = 0; i < key.length(); i++)
        {
            char character = key.charAt(i);
            // 每个节点用一个map来存储它的子节点，key为子节点的字符，值为对应的子节点
            if (currentNode.children.get(character) == null)
            {
                currentNode.children.put(character, new Entry(character));
            }
            currentNode = currentNode.children.get(character);
        }
        // Marks the last node with the key length so that search results can be told apart from
        // prefixes; an empty key leaves the root at dept 0.
        currentNode.dept = i;
    }
    
    // 从Trie中查找一个key，返回与key的最长匹配前缀对应的节点
    public Entry search(String key)
    {
        // Never returns null; it returns the root when the first character has no child.
        Entry currentNode = root;
        int i = 0;
        while (i < key.length() && currentNode.children.get(key.charAt(i)) != null)
        {
            currentNode = currentNode.children.get(key.charAt(i));
            i++;
        }
        // 返回当前位置的节点
        return currentNode;
    }
    
    /**
     * 获取一段字符串中的汉字对应的拼音列表
     * 
     * @param _str
     *            要获取拼音列表的字符串
     * @param _pos
     *            在一个字符串中的第几个字符开始获取
     * @return 拼音列表
     */
    public static PYInfo py(String _str, int _pos)
    {
        // Returns null for null input or for a _pos outside the string; otherwise mPos in the
        // result shows where the scan stopped.
        PYInfo info = null;
        if (_str != null && _pos >= 0 && _pos < _str.length())
        {
            info = new PYInfo(_pos);
            /** 全部转成小写 */
            String s = _str.toLowerCase();
            /** [ 从 info.mPos 开始到 一个以 LENGTH 为长的子串开始对比 */
            /**
             * 循环遍历 _str 中的所有字符 <br>
             * 1、如果从当前位置开始的子串与词组库中的词语匹配，将词语的拼音添加到列表中，并跳过该词语 <br>
             * 2、否则将当前字符转为拼音，如果拼音可以转换，则将其添加到列表中，否则在列表非空时结束
             */
            while (info.mPos < s.length())
            {
                // Each search looks at no more than LENGTH characters, cut short at the end of the
                // string.
                int size = info.mPos + LENGTH;
                if (size > s.length())
                {
                    size = s.length();
                }
                /** 取最多 LENGTH 个字符的子串 */
                String cn = s.substring(info.mPos, size);
                /**
                 * 获取 根树 trie 中的 节点
                 */
                PYCiZu.Entry entry = PYCiZu.TREE.search(cn);
                if (entry == null || entry.dept <= 0)
                {
                    String py = PYZi.py(s.charAt(info.mPos));
                    if (py != null)
                    {
                        info.mList.add(py);
                    }
                    else
                    {
                        // An unreadable character ends the scan only once something has been
                        // collected, and mPos is left pointing at that character; unreadable
                        // leading characters are skipped.
                        if (info.mList.size() > 0)
                        {
                            return info;
                        }
                    }
                    info.mPos++;
                }
                else
                {
                    String key = s.substring(info.mPos, info.mPos + entry.dept);
                    String cizupy = PY.get(key);
                    if (cizupy != null)
                    {
                        // The stored phrase pinyin is split on spaces so that the list gets one
                        // entry for each reading.
                        String[] cizupydata = cizupy.split(" ");
                        if (cizupydata != null)
                        {
                            for (int i = 0; i < cizupydata.length; i++)
                            {
                                info.mList.add(cizupydata[i]);
                            }
                        }
                    }
                    info.mPos += entry.dept;
                }
            }
        }
        return info;
    }
    
    /**
     * One trie node, reached from its parent by its character through children.
     */
    static class Entry
    {
        // 每个Entry可能有多个子节点,所以用map来存储
        Map<Character, Entry> children = new HashMap<Character, Entry>();

        // 该节点对应的字符
        char ch;
        
        // 词语在该节点结束时为词语的长度，否则为0
        int dept;
        
        public Entry()
        {
        }
        
        public Entry(char c)
        {
            this.ch = c;
        }
        
        /**
         * Prints the character and dept separated by a tab.
         */
        @Override
        public String toString()
        {
            StringBuffer buf = new StringBuffer();
            buf.append(ch);
            buf.append("\t");
            buf.append(dept);
            buf.append("\n");
            return buf.toString();
        }
    }
}
