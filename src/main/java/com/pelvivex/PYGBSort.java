/*
 * Loads a table of characters with more than one reading from GBK lines of the form "char reading
 * reading..." into the static map PY, keyed by the character as a string. Each PYGBSort keeps its
 * readings in mPy with one counter each in mNum. add raises counters from sample text whose pinyin
 * is known. max and sort then move the most counted reading to index 0, and printBig does both
 * before printing. getPy and checkDuoyin treat index 0 as the default reading. One of the create
 * methods must run first, because every static helper reads PY.
 */
package com.pelvivex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 多音字库
 */
public class PYGBSort
{
    /**
     * 汉字到多音字库的映射
     */
    public static Map<String,PYGBSort> PY = null;
    /**
     * 多音字
     */
    String mCn;
    /**
     * 拼音
     */
    String[] mPy;

    /**
     * 对应汉字的音的权重
     */
    int[] mNum;

    /**
     * 
     * 构造函数 <br>
     * 创建一个新的实例 PYGBSort.
     *
     * @param _cn
     * @param _py
     */
    public PYGBSort(String _cn, String[] _py)
    {
        // mPy is kept as given, so sort later reorders the caller's array.
        this.mCn = _cn;
        this.mPy = _py;
        // There is one counter per reading, at the same index, and every counter starts at zero.
        this.mNum = new int[this.mPy.length];
        for (int num = 0; num < this.mPy.length; num++)
        {
            this.mNum[num] = 0;
        }
    }

    /**
     * 返回权重最大的读音的索引，权重相同时取靠前的
     * 
     * @return int
     */
    public int max()
    {
        // Keeps the first index with the highest count; for example, counts {3,5,5} give index 1.
        int maxPos = 0;
        /** 读音中为max的音的出现的次数 */
        int max = this.mNum[maxPos];

        for (int num = 1; num < this.mPy.length; num++)
        {
            /** 如果大于之前的，更新最大值块中的值 */
            if (this.mNum[num] > max)
            {
                max = this.mNum[num];
                maxPos = num;
            }
        }
        return maxPos;
    }

    /**
     * 
     * 将指定索引的读音及其权重与首音互换
     * 
     * @param _pos
     */
    public void sort(int _pos)
    {
        /** 只有在索引大于0 且 多音字的个数大于1时操作 */
        if (_pos > 0 && this.mNum.length > 1)
        {
            /** 保持值 */
            int max = this.mNum[_pos];
            /** 保持音 */
            String py = this.mPy[_pos];
            /** 将指定位置的值和音换成启始位置的 */
            this.mNum[_pos] = this.mNum[0];
            // This is a swap, not a shift: readings {a,b,c} with _pos 2 become {c,b,a}, and the
            // counters move the same way.
            this.mPy[_pos] = this.mPy[0];
            /** 将指定位置原来的值和音赋值到 启始位置 */
            this.mNum[0] = max;
            this.mPy[0] = py;
        }
    }

    /**
     * 显示
     * 
     * @return String
     */
    public String show()
    {
        // Writes the character followed by each reading with its counter, for example "字 a(3)
        // b(0)".
        StringBuffer buf = new StringBuffer();
        buf.append(this.mCn);
        for (int num = 0; num < this.mPy.length; num++)
        {
            buf.append(' ');
            // 附加该读音的权重
            buf.append(this.mPy[num] + "(" + this.mNum[num] + ")");
        }
        return buf.toString();
    }

    @Override
    public String toString()
    {
        // Writes the same layout as a dictionary line, with no counters.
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
     * 判断字符是否是在字符串中
     * 
     * @param _ch
     *            字符
     * @param _str
     *            字符串
     * @return true 是之存在的 ； false 不存在
     */
    public static boolean in(char _ch, String _str)
    {
        // Plain linear scan; a null _str throws NullPointerException.
        for (int num = 0; num < _str.length(); num++)
        {
            if (_str.charAt(num) == _ch)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 从输入流读取多音字库
     * 
     * @param is
     */
    public static void create(InputStream is)
    {
        // PY is replaced even when is is null, which leaves an empty table; errors are printed and
        // the lines read so far stay loaded.
        PY = new HashMap<String,PYGBSort>();
        if (is != null)
        {
            try
            {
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
                        String hz = str.substring(0, space);
                        String py = str.substring(space + 1, str.length());
                        // The readings are split on single spaces; a repeated character replaces
                        // its earlier entry and resets its counters.
                        PY.put(hz, new PYGBSort(hz, py.split(" ")));
                    }
                }
                dis.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prints to standard output every entry with exactly _num readings; the returned buffer is
     * never appended to, so the result is an empty string.
     */
    public static String print(int _num)
    {
        StringBuffer buf = new StringBuffer();
        Iterator<Map.Entry<String,PYGBSort>> it = PY.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String,PYGBSort> entry = it.next();
            PYGBSort sort = entry.getValue();
            if (sort.mPy.length == _num)
            {
                System.out.println(sort);
            }
        }
        return buf.toString();
    }

    /**
     * For entries with at least _num readings, moves the most counted reading to the front of the
     * shared table before printing, so later getPy calls see the change.
     */
    public static String printBig(int _num)
    {
        StringBuffer buf = new StringBuffer();
        Iterator<Map.Entry<String,PYGBSort>> it = PY.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String,PYGBSort> entry = it.next();
            PYGBSort sort = entry.getValue();
            if (sort.mPy.length >= _num)
            {
                int max = sort.max();
                if (max > 0)
                {
                    sort.sort(max);
                }
                System.out.println(sort);
            }
        }
        return buf.toString();
    }

    /**
     * 从指定文件初始化
     * 
     * @param _file
     */
    public static void create(String _file)
    {
        // If the file cannot be opened the error is printed and PY keeps its previous value.
        try
        {
            InputStream is = new FileInputStream(new File(_file));
            create(is);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 使用 从 getContextClassLoader().getResourceAsStream("com/selvirix/py/dic/pygb.dic") 初始化
     */
    public static void create()
    {
        // A missing resource gives a null stream, so PY ends up as an empty map.
        InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("com/selvirix/py/dic/pygb.dic");
        create(is);
    }

    /**
     * 获取一个字符串中空格的个数
     * 
     * @param _str
     * @return int
     */
    public static int getSpaces(String _str)
    {
        // Counts only the ' ' character; null gives 0.
        int total = 0;
        if (_str != null)
        {
            for (int num = 0; num < _str.length(); num++)
            {
                if (_str.charAt(num) == ' ')
                {
                    total++;
                }
            }
        }
        return total;
    }

    /**
     * 默认获取汉字的首音，不考虑多音字情况 <br>
     * 
     * @param _str
     * @return String
     */
    public static String getPy(String _str)
    {
        // Only characters present in this table produce output, so characters with a single
        // reading are dropped; null input returns null.
        if (_str != null)
        {
            StringBuffer buf = new StringBuffer();
            int total = 0;
            for (int num = 0; num < _str.length(); num++)
            {
                PYGBSort py = PY.get(_str.substring(num, num + 1));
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
     * 调节权值：为每个多音字与给定拼音相同的读音增加权重 <br>
     * 
     * @param _cn
     *            汉字串
     * @param _py
     *            与汉字一一对应的拼音
     * @return boolean
     */
    public static boolean add(String _cn, String[] _py)
    {
        // _py must have an entry at every index of _cn that holds a listed character, or an
        // ArrayIndexOutOfBoundsException is thrown; matching readings gain 1, and the method
        // always returns false.
        if (_cn != null)
        {
            for (int num = 0; num < _cn.length(); num++)
            {
                char ch = _cn.charAt(num);
                PYGBSort py = PY.get(ch + "");
                if (py != null && py.mPy != null && py.mPy.length > 1)
                {
                    for (int i = 0; i < py.mPy.length; i++)
                    {
                        if (py.mPy[i].equals(_py[num]))
                        {
                            py.mNum[i] = py.mNum[i] + 1;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 
     * 判断是否有多音字使用了非首音的读音 <br>
     *
     * @param _cn        汉字串
     * @param _py        与汉字一一对应的拼音
     * @return true 有汉字的拼音为其非首音的读音
     *         false 没有
     */
    public static boolean checkDuoyin(String _cn, String[] _py)
    {
        // The reading loop starts at 1 so that the default reading never counts; the method
        // returns true at the first character given one of its other readings.
        if (_cn != null)
        {
            for (int num = 0; num < _cn.length(); num++)
            {
                char ch = _cn.charAt(num);
                PYGBSort py = PY.get(ch + "");
                if (py != null && py.mPy != null && py.mPy.length > 1)
                {
                    for (int i = 1; i < py.mPy.length; i++)
                    {
                        if (py.mPy[i].equals(_py[num]))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Loads the bundled resource and prints the default readings of a sample sentence.
     */
    public static void main(String[] _args)
    {
        create();
        String str = "我是小明请多关照";
        System.out.println(getPy(str));
    }
}
