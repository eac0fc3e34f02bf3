/*
 * Holds an item as a string array whose length is fixed at creation. The create overloads fill it
 * from the first columns of a database cursor, from one or two strings, or leave it empty. show()
 * displays field 0, toString() joins the trimmed fields one per line, and a click opens DialogBase
 * for this item.
 */
package com.selvirix.app;

import android.database.Cursor;

import org.json.JSONObject;

public class ItemData implements IItem {
    private String[] mData;

    @Override
    public String get(int _num) {
        return mData[_num];
    }

    @Override
    public void set(int _num, String _val) {
        mData[_num] = _val;
    }

    private ItemData(int _num) {
        mData = new String[_num];
    }

    /**
     * Copies columns 0 to _num-1 of the cursor's current row, so the cursor must already be
     * positioned on a row.
     */
    public static ItemData create(int _num, Cursor _cursor) {
        ItemData word = new ItemData(_num);
        for (int num = 0; num < _num; num++) {
            word.set(num, _cursor.getString(num));
        }
        return word;
    }

    public static ItemData create(int _num) {
        return new ItemData(_num);
    }

    public static ItemData create(String _item) {
        ItemData word = new ItemData(1);
        word.set(0, _item);
        return word;
    }

    public static ItemData create(String _item1, String _item2) {
        ItemData word = new ItemData(2);
        word.set(0, _item1);
        word.set(1, _item2);
        return word;
    }

    public JSONObject getJson() {
        return null;
    }

    public void setJson(JSONObject _ob) {
    }

    public String show() {
        return get(0);
    }

    private IListview mParent;

    public IListview getParent() {
        return mParent;
    }


    public String toString() {
        StringBuffer buf = new StringBuffer();
        // Null fields print as empty lines, so {" a ", null} gives "a\n\n".
        if (mData == null) return buf.toString();
        for (int num = 0; num < mData.length; num++) {
            buf.append(mData[num] == null ? "" : mData[num].trim());
            buf.append("\n");
        }
        return buf.toString();
    }

    @Override
    public void onClick(IListview _parent) {
        DialogBase.show(_parent, this);
    }

}
