/*
 * Null-tolerant wrappers around org.json: text from a raw resource, asset or byte array is decoded
 * as GB2312 through LibFile and parsed into a JSONObject, and the getters read fields from it.
 * Every method catches its exceptions and returns a default instead, null for objects and arrays,
 * "" for strings, false and 0 for flags and numbers, so a missing key or a wrong type looks the
 * same as a missing object.
 */
package com.selvirix.lib;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class LibJson {
	
    public static JSONObject getJson(Context ctx, int resId) {
		JSONObject json = null;
    	try
    	{
    		String text = LibFile.readRawTextFile(ctx, resId);
    		// If the text could not be read or is not a JSON object, the exception is swallowed
    		// and null is returned.
    		json = new JSONObject(text);
    	}
    	catch(Exception e)
    	{
    	}
    	return json;
	}

    public static JSONObject getJson(Context ctx, String _file) {
		JSONObject json = null;
    	try
    	{
    		String text = LibFile.readRawTextFile(ctx, _file);
    		json = new JSONObject(text);
    	}
    	catch(Exception e)
    	{
    	}
    	return json;
	}

    public static JSONObject getJson(byte[] _bytes) {
		JSONObject json = null;
    	try
    	{
    		// The bytes are decoded as GB2312 text before parsing.
    		String text = LibFile.readRawTextFile(LibBytes.ByteToInputStream(_bytes));
    		json = new JSONObject(text);
    	}
    	catch(Exception e)
    	{
    	}
    	return json;
	}

	public static JSONArray getArray(JSONObject _ob, String _key)
	{
		JSONArray rc = null;
		try
		{
			if (_ob != null)
			{
				rc = _ob.getJSONArray(_key);
			}
		} catch (Exception e)
		{
		}
		return rc;
	}

	public static JSONObject getJson(JSONArray _array, int _pos)
	{
		JSONObject rc = null;
		try
		{
			if (_array != null)
			{
				rc = _array.getJSONObject(_pos);
			}
		} catch (Exception e)
		{
		}
		return rc;
	}

	public static boolean hasKey(JSONObject _ob, String _key) {
		boolean rc = false;
		try {
			if (_ob != null) {
				// has checks only presence, so a key mapped to JSON null still gives true.
				rc = _ob.has(_key);
			}
		} catch (Exception e) {
		}
		return rc;
	}

	public static String getString(JSONObject _ob, String _key) {
		String rc = "";
		try {
			if (_ob != null) {
				rc = _ob.getString(_key);
			}
		} catch (Exception e) {
		}
		return rc;
	}

	public static boolean getBool(JSONObject _ob, String _key) {
		boolean rc = false;
		try {
			if (_ob != null) {
				rc = _ob.getBoolean(_key);
			}
		} catch (Exception e) {
		}
		return rc;
	}

	public static int getInt(JSONObject _ob, String _key) {
		int rc = 0;
		try {
			if (_ob != null) {
				rc = _ob.getInt(_key);
			}
		} catch (Exception e) {
		}
		return rc;
	}

	// json array
	public static String get(JSONArray _array, int _pos) {
		String rc = "";

		try {
			if (_array != null) {
				rc = _array.getString(_pos);
			}
		} catch (Exception e) {
		}

		return rc;
	}

	// json object
	public static String get(JSONObject _ob, String _key) {
		String rc = "";

		try {
			if (_ob != null) {
				rc = _ob.getString(_key);
			}
		} catch (Exception e) {
		}

		return rc;
	}

}
