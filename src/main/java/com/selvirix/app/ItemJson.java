/*
 * Wraps one JSONObject as a list item whose display text is its "name" value; the indexed field,
 * parent and click methods do nothing.
 */
package com.selvirix.app;

import com.selvirix.lib.LibJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemJson implements IItem {
    private JSONObject mJson;

    private ItemJson() {
    }

    /**
     * Builds one item for each object in the "data" array. It returns null when that key is
     * absent. An entry that can't be read as an object is dropped by the empty catch, and the
     * remaining entries still load.
     */
    public static List<IItem> createList(JSONObject _ob) {
        if (!LibJson.hasKey(_ob, "data")) return null;
        List<IItem> list = new ArrayList<IItem>();
        JSONArray array = LibJson.getArray(_ob, "data");
        for (int num = 0; num < array.length(); num++) {
            try {
                JSONObject json = array.getJSONObject(num);
                if (json != null)
                    list.add(create(json));
            } catch (Exception ex) {
            }
        }
        return list;
    }

    public static ItemJson create(JSONObject _ob) {
        ItemJson json = new ItemJson();
        json.setJson(_ob);
        return json;
    }

    public JSONObject getJson() {
        return mJson;
    }

    public void setJson(JSONObject _ob) {
        mJson = _ob;
    }

    public String get(int _id) {
        return null;
    }

    public void set(int _id, String _word) {

    }

    public String show() {
        return LibJson.getString(mJson, "name");
    }

    public IListview getParent() {
        return null;
    }

    public void onClick(IListview _parent) {

    }

}
