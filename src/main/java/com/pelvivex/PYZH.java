/*
 * Loads a two-way table from GBK lines of the form "left right": PY maps left to right and PYJX
 * maps right to left. py chooses the direction with its flag. get splits a space-separated phrase,
 * translates each token, and skips tokens with no entry. create must succeed before any lookup,
 * because both maps stay null until then.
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

public class PYZH
{
    /**
     * The left column of each line maps to its right column.
     */
    public static Map<String,String> PY = null;
    /**
     * The reverse of PY; when several lines share a right column, the last one read wins.
     */
    public static Map<String,String> PYJX = null;

    /**
     * 根据词语获取拼音或者根据拼音获取词语
     * 
     * @param _str
     *            词语或拼音
     * @param _py
     *            _str 表示词语 还是 拼音 <br>
     *            true 表示拼音 ，false 表示中文字符
     * @return
     */
    public static String py(String _str, boolean _py)
    {
        // true uses the reverse map PYJX, so it looks up right-column text.
        if (_py)
        {
            return PYJX.get(_str);
        }
        else
        {
            return PY.get(_str);
        }
    }

    /**
     * 
     * 获取一个词语的词组或者一个片段短语的拼音 <br>
     * 找不到对应的拼音或词语的部分被跳过
     * 
     * @param _str
     *            拼音短语 或 词语短语
     * @param _py
     *            _str 表示短语拼音 还是 词语短语 <br>
     *            true 表示拼音短语 ， false 表示词语短语
     * @return String
     */
    public static String get(String _str, boolean _py)
    {
        if (_str != null)
        {
            String[] str = _str.split(" ");
            if (str != null)
            {
                StringBuffer buf = new StringBuffer();
                int total = 0;
                for (int num = 0; num < str.length; num++)
                {
                    String py = py(str[num], _py);
                    if (py != null)
                    {
                        if (total > 0)
                        {
                            buf.append(' ');
                        }
                        buf.append(py);
                        total++;
                    }
                }
                return buf.toString();
            }
        }
        return null;
    }

    public static boolean create(byte[] _bytes)
    {
        return create(LibBytes.ByteToInputStream(_bytes));
    }

    /**
     * The maps are replaced only when is is non-null; for example, the lines "a x" and "b x" put
     * both keys into PY but leave PYJX with x mapped to b.
     */
    public static boolean create(InputStream is)
    {
        boolean res = false;
        if (is != null)
        {
            try
            {
                PY = new HashMap<String,String>();
                PYJX = new HashMap<String,String>();
                BufferedReader dis = new BufferedReader(new InputStreamReader(is,"GBK"));
                String str = null;
                while (true)
                {
                    str = dis.readLine();
                    if (str == null)
                    {
                        break;
                    }
                    str = str.trim();
                    int space = str.indexOf(" ");
                    if (space > 0)
                    {
                        // Both halves are trimmed, so extra spaces between the columns become part
                        // of neither side.
                        String p1 = str.substring(0, space).trim();
                        String p2 = str.substring(space + 1, str.length()).trim();
                        if (p1 == null || p2 == null)
                        {
                            continue;
                        }
                        PY.put(p1, p2);
                        PYJX.put(p2, p1);
                    }
                }
                dis.close();
                res = true;
            }
            catch (Exception e)
            {
                // Any failure leaves both maps null and closes the stream.
                PY = null;
                PYJX = null;
                res = false;
                FileLib.close(is);
            }
        }
        return res;
    }
    
    public static boolean create(String _file)
    {
        // A missing file is printed, gives false and the tables stay as they were.
        try
        {
            InputStream is = new FileInputStream(new File(_file));
            return create(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
