/*
 * Holds the result of a left-to-right pinyin scan: the readings collected in mList and mPos, where
 * the scan stopped. The py(String,int) methods of PYZi and PYCiZu create it with their start
 * position and move mPos as they go. toString joins the readings with spaces and can pass each one
 * through PYZH's reverse table first.
 */
package com.pelvivex;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼音信息 <br>
 * 
 */
public class PYInfo
{
    /**
     * 拼音列表
     */
    public List<String> mList = new ArrayList<String>();
    /**
     * 当前指针 <br>
     */
    public int mPos;
    /**
     * 开始指针 <br>
     * 默认为0
     */
    public int mStart;

    /**
     * mStart is always set to 0 here, whatever _pos is.
     */
    public PYInfo(int _pos)
    {
        mPos = _pos;
        mStart = 0;
        mList = new ArrayList<String>();
    }

    @Override
    public String toString()
    {
        return toString(false);
    }

    /**
     * 拼音 <br>
     * 
     * 
     * @param _py 为 true 时通过 PYZH 转换列表中的每一项
     * @return String
     */
    public String toString(boolean _py)
    {
        // With _py true, each item is looked up in PYZH's reverse map and items with no entry are
        // dropped, so PYZH must already be loaded.
        StringBuffer buf = new StringBuffer();
        int total = 0;
        for (int num = 0; num < mList.size(); num++)
        {
            if (_py)
            {
                String py = PYZH.py(mList.get(num), _py);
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
            else
            {
                if (total > 0)
                {
                    buf.append(' ');
                }
                buf.append(mList.get(num));
                total++;
            }
        }
        return buf.toString();
    }
}
