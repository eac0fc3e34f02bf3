/*
 * Builds the settings screen at runtime from the "setting" array of a JSON definition rather than
 * from a resource. Debug builds read def.txt through LibJson. Other builds read the "def" entry of
 * a data file on external storage and fall back to def.txt when that file or entry yields nothing.
 * create() turns each entry's "type" into one or more preferences bound to its "key", and all of
 * them go into a single category.
 */
package com.selvirix.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selvirix.lib.FileRandom;
import com.selvirix.lib.LibJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class Setting extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        // PreferenceActivity finds its list in a custom content view by this exact id, so the id
        // can't be changed.
        listView.setId(android.R.id.list);
        // Weight 1 lets the list take up the remaining height of the layout.
        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        layout.addView(listView);
        setContentView(layout);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory category = new PreferenceCategory(this);
        category.setTitle("设置");
        screen.addPreference(category);
        JSONObject root = null;
        if (App.DEBUG)
            root = LibJson.getJson(this, "def.txt");
        else {
            // The data file path is the external storage root followed by App.PATH and App.DBID.
            FileRandom fileData = FileRandom.read(Environment.getExternalStorageDirectory().getAbsolutePath() + App.PATH + App.DBID);
            if (fileData != null) {
                root = LibJson.getJson(fileData.get("def"));
            }
            if (root == null) root = LibJson.getJson(this, "def.txt");
        }
        // A missing "setting" array leaves the category empty instead of failing.
        JSONArray array = LibJson.getArray(root, "setting");
        if (array != null) {
            for (int num = 0; num < array.length(); num++) {
                JSONObject item = LibJson.getJson(array, num);
                if (item != null)
                    create(item, category, root);
            }
        }
        setPreferenceScreen(screen);
    }

    /**
     * Reads the fields name, type, key, text and default, then picks a branch by type. Most
     * branches add a single preference, "item" adds one per child, and an unmatched type becomes a
     * dialog that shows text.
     */
    public void create(JSONObject _item, PreferenceCategory _category, JSONObject _root) {

        String name = LibJson.getString(_item, "name");
        String type = LibJson.getString(_item, "type");
        String key = LibJson.getString(_item, "key");
        String text = LibJson.getString(_item, "text");
        String value = LibJson.getString(_item, "default");
        if (type.equals("check")) {
            CheckBoxPreference check = new CheckBoxPreference(this);
            check.setKey(key);
            check.setTitle(name);
            check.setSummary(text);
            _category.addPreference(check);
        } else if (type.equals("item")) {
            JSONArray childarray = LibJson.getArray(_root, key);
            if (childarray == null) return;
            for (int num = 0; num < childarray.length(); num++) {
                JSONObject childitem = LibJson.getJson(childarray, num);
                if (childitem != null) {
                    String childname = LibJson.getString(childitem, "name");
                    CheckBoxPreference check = new CheckBoxPreference(this);
                    check.setKey(key + num);
                    check.setTitle(name + childname);
                    _category.addPreference(check);
                }
            }

        } else if (type.equals("list")) {
            ListPreference list = new ListPreference(this);
            list.setTitle(name);
            list.setKey(key);
            // text is a comma list used both as labels and as stored values, so "a,b" gives two
            // choices stored as "a" and "b".
            String[] str = text.split(",");
            list.setEntries(str);
            list.setEntryValues(str);
            _category.addPreference(list);
        } else if (type.equals("listfile")) {
            ListPreference list = new ListPreference(this);
            list.setTitle(name);
            list.setKey(key);
            // The folder is the external storage root followed by text. Because file names are
            // appended to it directly, text must end with a separator.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + text;
            String[] files = Data.getDir(path);
            // If the folder can't be listed, no preference is added.
            if (files == null) return;
            String[] info = new String[files.length];
            for (int num = 0; num < files.length; num++)
                info[num] = FileRandom.loadInfo(path + files[num]);
            list.setEntries(info);
            list.setEntryValues(files);
            _category.addPreference(list);
        } else if (type.equals("auth")) {
            // When authorization is already set, the entry only shows a plain title. Otherwise an
            // edit field is shown, and SettingOnChanged handles its changes using the url, the
            // combined ids and the system info.
            if (DataAuth.AUTH) {
                Preference dialog = new Preference(this);
                dialog.setTitle("已经授权");
                _category.addPreference(dialog);
            } else {
                String url = LibJson.getString(_item, "url");
                // Concatenates the two ids into one string.
                String sysid = DataAuth.SYSID + DataAuth.PHONEID;
                String sysinfo = SysInfo.sys(this);
                EditTextPreference editTextPref = new EditTextPreference(this);
                editTextPref.setDialogTitle(name);
                editTextPref.setKey(key);
                editTextPref.setTitle(name);
                Preference.OnPreferenceChangeListener onchanged = new SettingOnChanged(this, url, sysid, sysinfo);
                editTextPref.setOnPreferenceChangeListener(onchanged);
                _category.addPreference(editTextPref);
            }
        } else if (type.equals("edit")) {
            EditTextPreference editTextPref = new EditTextPreference(this);
            editTextPref.setDialogTitle(name);
            editTextPref.setKey(key);
            editTextPref.setTitle(name);
            _category.addPreference(editTextPref);

        } else if (type.equals("upgrade")) {
            String url = LibJson.getString(_item, "url");
            Preference pref = new Preference(this);
            pref.setTitle(name);
            pref.setOnPreferenceClickListener(new SettingOnClickUpgrade(this, name, text, url));
            _category.addPreference(pref);
        } else if (type.equals("email")) {
            String sendto = LibJson.getString(_item, "url");
            Preference pref = new Preference(this);
            pref.setTitle(name);
            Preference.OnPreferenceClickListener onclick = new SettingOnClickEmail(this, sendto, name, text);
            pref.setOnPreferenceClickListener(onclick);
            _category.addPreference(pref);
        } else if (type.equals("barrate")) {
            // default gives the start value and text gives the int array. msg, when not empty,
            // supplies comma-separated names for BarRate; otherwise null is passed.
            int defaultvalue = Data.getIntValue(value);
            int[] def = Data.getInt(text);
            String msg = LibJson.getString(_item, "msg");
            String[] names = null;
            if (!msg.equals(""))
                names = msg.split(",");
            BarRate bar = new BarRate(this, name, defaultvalue, def, names);
            bar.setTitle(name);
            bar.setKey(key);
            _category.addPreference(bar);
        } else if (type.equals("barint")) {
            int defaultvalue = Data.getIntValue(value);
            int[] def = Data.getInt(text);
            // text must yield at least two numbers, and the second number is passed before the
            // first.
            BarInt bar = new BarInt(this, name, defaultvalue, def[1], def[0]);
            bar.setTitle(name);
            bar.setKey(key);
            _category.addPreference(bar);
        } else if (type.equals("url")) {
            // For links, default holds the URL to open and text becomes the summary.
            Preference link = getPreference(name, text, new Intent(Intent.ACTION_VIEW, Uri.parse(value)));
            _category.addPreference(link);
        } else if (type.equals("htm")) {
            Preference pref = new Preference(this);
            pref.setTitle(name);
            pref.setOnPreferenceClickListener(new SettingOnClickHtm(this, name, text));
            _category.addPreference(pref);
        } else if (type.equals("authurl")) {
            // The link appears only while authorization is not set.
            if (!DataAuth.AUTH) {
                Preference link = getPreference(name, text, new Intent(Intent.ACTION_VIEW, Uri.parse(value)));
                _category.addPreference(link);
            }
        } else if (type.equals("sys")) {
            // Shows the text from SysInfo.sysInfo in a dialog.
            String sys = SysInfo.sysInfo(this);
            DialogPreference dialog = new MyDialogPreference(this, name, sys);
            _category.addPreference(dialog);
        } else {
            DialogPreference dialog = new MyDialogPreference(this, name, text);
            _category.addPreference(dialog);

        }
    }

    /**
     * Builds a plain entry that launches intent when tapped; a null intent gives an entry that
     * only displays.
     */
    private Preference getPreference(String title, String summary, Intent intent) {
        Preference pref = new Preference(this);
        pref.setTitle(title);
        pref.setSummary(summary);
        if (intent != null)
            pref.setIntent(intent);
        return pref;
    }

    /**
     * A preference that only opens a dialog with a fixed title and message; the null attribute set
     * lets it be created in code.
     */
    public class MyDialogPreference extends DialogPreference {
        public MyDialogPreference(Context context, String name, String text) {
            super(context, null);
            setTitle(name);
            setDialogTitle(name);
            setDialogMessage(text);
        }
    }
}
