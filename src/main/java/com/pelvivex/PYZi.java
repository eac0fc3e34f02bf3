/*
 * Loads a table of single-character readings from GBK lines whose first character is the Chinese
 * character and whose text from index 2 onward holds its readings. py(char) returns the first
 * listed reading; PYCiZu uses it for characters that are not part of a dictionary word. py(String)
 * joins first readings with spaces, and py(String,int) collects readings from a start position
 * into a PYInfo. create must succeed first, because every lookup reads the static map PY.
 */
package com.pelvivex;

import com.selvirix.lib.FileLib;
import com.selvirix.lib.LibBytes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 汉字拼音
 * 
 */
public class PYZi
{
    /**
     * The character this entry is for.
     */
    char mCn;

    /**
     * Readings in file order; index 0 is the one every py method returns.
     */
    String[] mPy;

    /**
     * Table keyed by character; null until a load succeeds and again after a failed load.
     */
    public static Map<Character,PYZi> PY = null;

    public PYZi(char _cn, String[] _py)
    {
        this.mCn = _cn;
        this.mPy = _py;
    }

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(this.mCn);
        for (int num = 0; num < this.mPy.length; num++)
        {
            buf.append(' ');
            buf.append(this.mPy[num]);
        }
        return buf.toString();
    }

    /**
     * 从输入流读取单字拼音库，每行为一个汉字及其读音
     * 
     * @return boolean
     */
    public static boolean create(InputStream is)
    {
        // A null stream returns false and leaves PY unchanged; otherwise PY is replaced before
        // reading starts.
        boolean res = false;
        if (is != null)
        {
            try
            {
                BufferedReader dis = new BufferedReader(new InputStreamReader(is,"GBK"));
                PY = new HashMap<Character,PYZi>();
                String str = null;
                while (true)
                {
                    str = dis.readLine();
                    if (str == null)
                    {
                        break;
                    }
                    str = str.trim();
                    // A blank or one-character line holds no reading and is skipped.
                    if (str.length() < 2)
                    {
                        continue;
                    }
                    // Readings start at index 2, so they are taken to follow one separator
                    // character, as in "X a b", which gives {a,b}; a repeated character replaces
                    // its earlier entry.
                    char hz = str.charAt(0);
                    String[] pys = str.substring(2, str.length()).split(" ");
                    if (pys == null)
                    {
                        continue;
                    }
                    PY.put(hz, new PYZi(hz, pys));
                }
                dis.close();
                res = true;
            }
            catch (Exception e)
            {
                // On failure PY becomes null and the stream is closed.
                PY = null;
                res = false;
                FileLib.close(is);
            }
        }
        return res;
    }
    
    /**
     * If the file cannot be opened the method returns false and PY stays as it was.
     */
    public static boolean create(String _file)
    {
        boolean res = false;
        try
        {
            InputStream is = new FileInputStream(new File(_file));
            res = create(is);
        }
        catch (Exception e)
        {
            res = false;
        }
        return res;
    }
    
    public static boolean create(byte[] _bytes)
    {
        return create(LibBytes.ByteToInputStream(_bytes));
    }

    /**
     * 根据汉字获取拼音
     * 
     * @param _ch
     * @return
     */
    public static String py(char _ch)
    {
        // Throws NullPointerException if no table has been loaded.
        PYZi py = PY.get(_ch);
        if (py != null)
        {
            return py.mPy[0];
        }
        return null;
    }

    /**
     * 根据一个字符串，获取所有汉字的拼音 <br>
     * 
     * @param _str
     * @return
     */
    public static String py(String _str)
    {
        if (_str != null)
        {
            StringBuffer buf = new StringBuffer();
            int total = 0;
            for (int num = 0; num < _str.length(); num++)
            {
                // Characters without an entry are skipped with no separator; null input returns
                // null.
                PYZi py = PY.get(_str.charAt(num));
                if (py != null)
                {
                    if (total > 0)
                    {
                        buf.append(" ");
                    }
                    buf.append(py.mPy[0]);
                    total++;
                }
            }
            return buf.toString();
        }
        return null;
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
        // mPos is moved before the check, so after a stop it points one past the unreadable
        // character; for example, from 0 in a string with two readable characters and then an
        // unreadable one, the list has two readings and mPos is 3.
        PYInfo info = null;
        if (_str != null && _pos >= 0 && _pos < _str.length())
        {
            info = new PYInfo(_pos);
            for (int num = _pos; num < _str.length(); num++)
            {
                String py = py(_str.charAt(num));
                info.mPos++;
                if (py != null)
                {
                    info.mList.add(py);
                }
                else
                {
                    if (info.mList.size() > 0)
                    {
                        return info;
                    }
                }
            }
        }
        return info;
    }
}
