/*
 * Holds the JSON field names shared across the app, together with small static helpers. The
 * helpers build dotted position paths, parse comma-separated integers, find an object's index in a
 * parent's data array, quote text for SQL literals and list a directory. They keep no state and
 * swallow parse or lookup errors, returning 0, -1 or null instead.
 */
package com.selvirix.app;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class Data {

    public static final String TYPE = "type";

    public static final String KEY = "key";
    public static final String PATH = "path";
    public static final String FILE = "file";
    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String DB = "db";
    public static final String DOWN = "down";
    public static final String SQL = "sql";
    public static final String SQL2 = "sql2";
    public static final String DATA = "data";
    public static final String SUB = "sub";
    public static final String LIST = "list";
    public static final String TEXT = "text";
    public static final String HIS = "his";
    public static final String MENU = "menu";

    public static final String SMS = "sms";
    public static final String CALL = "call";
    public static final String TO = "to";
    public static final String URL = "url";

    public static final String SEARCH = "search";
    public static final String DEFAULT = "default";
    public static final String SETTING = "setting";

    /**
     * Prepends the position: add("3.1", 5) gives "5.3.1", and a null path gives just "5".
     */
    public static String add(String _val, int _pos) {
        return _val == null ? Integer.toString(_pos) : Integer.toString(_pos)
                + "." + _val;
    }

    /**
     * Appends the position: addPos("3.1", 5) gives "3.1.5", and a null path gives "5".
     */
    public static String addPos(String _val, int _pos) {
        return _val == null ? Integer.toString(_pos) : _val + "."
                + Integer.toString(_pos);
    }

    /**
     * Splits on commas without trimming, so "1, 2" yields {1, 0} because " 2" fails to parse; a
     * null input gives null rather than an empty array.
     */
    public static int[] getInt(String _val) {
        if (_val != null) {
            String[] data = _val.split(",");
            int[] ret = new int[data.length];
            for (int num = 0; num < data.length; num++) {
                ret[num] = getIntValue(data[num]);
            }
            return ret;
        }
        return null;
    }

    /**
     * Text that Integer.parseInt rejects, including null, becomes 0.
     */
    public static int getIntValue(String _val) {
        int ret = 0;
        try {
            ret = Integer.parseInt(_val);
        } catch (Exception ex) {
        }
        return ret;
    }

    /**
     * Returns the index of the first entry in the parent's DATA array that equals _ob. It returns
     * -1 when either argument is null, the array is missing or nothing matches.
     */
    public static int pos(JSONObject _parent, JSONObject _ob) {
        try {
            if (_ob != null && _parent != null) {
                JSONArray data = _parent.getJSONArray(DATA);
                if (data != null) {
                    for (int num = 0; num < data.length(); num++) {
                        JSONObject ob = data.getJSONObject(num);
                        if (ob.equals(_ob)) {
                            return num;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return -1;
    }

    public static String sql(String _value) {
        // Doubles each single quote so the text can sit inside a SQL string literal: it's becomes
        // it''s.
        String ret = _value.replaceAll("\'", "\'\'");
        return ret;
    }

    public static String sqlValue(String _value) {
        // Same escaping, but also wraps the result in quotes: it's becomes 'it''s'.
        String ret = "\'" + _value.replaceAll("\'", "\'\'") + "\'";
        return ret;
    }

    public static String[] getDir(String _path) {
        String[] children = null;
        try {
            File file = new File(_path);
            // File.list returns null when the path is not a readable directory, and that null is
            // passed straight back.
            children = file.list();
        } catch (Exception ex) {
        }
        return children;
    }
}
