/*
 * Builds an options menu from a JSON array of entries and maps the chosen entry's "type" number to
 * an app action. The actions include quitting, opening settings, copying or sharing the current
 * item, picking an output folder and opening a URL. The array index serves as the menu item id, so
 * selectMenu must be given the same JSON object and key that createMenu used.
 */
package com.selvirix.app;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import com.selvirix.lib.LibJson;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuBase {

    public static void createMenu(Menu menu, JSONObject _ob, String _id) {
        if (_ob == null) return;
        menu.setQwertyMode(true);
        JSONArray menuArray = LibJson.getArray(_ob, _id);
        if (menuArray == null) return;
        for (int num = 0; num < menuArray.length(); num++) {
            // Group, id and order are all set to the array index, and selectMenu uses that index
            // to find the entry again.
            menu.add(num, num, num, LibJson.get(LibJson.getJson(menuArray, num), "name"));
        }
    }

    /**
     * Shares the item of the open DialogBase, with field 0 as the subject and the full toString()
     * text as the body. When no dialog is open it does nothing.
     */
    public static void share() {
        if (DialogBase.mDialog == null) return;
        IItem item = DialogBase.mDialog.get();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, item.get(0));
        intent.putExtra(Intent.EXTRA_TEXT, item.toString());
        App.ME.startActivity(Intent.createChooser(intent, SettingCfg.get("share")));
    }

    public static boolean selectMenu(MenuItem item, IListview _parent, JSONObject _ob, String _id) {
        if (_ob == null) return false;
        JSONArray menuArray = LibJson.getArray(_ob, _id);
        if (menuArray == null) return false;
        JSONObject menuItem = LibJson.getJson(menuArray, item.getItemId());
        if (menuItem == null) return false;
        int action = LibJson.getInt(menuItem, "type");
        // Types 1 to 9 each have a fixed action; any other value shows the entry's "text" in a
        // simple dialog.
        switch (action) {
            case 1:
                App.ME.quit();
                break;
            case 2:
                Intent intent = new Intent();
                intent.setClass(App.ME, App.SETTING);
                App.ME.startActivityForResult(intent, 1);
                break;
            case 3:
                IItem curitem = _parent.getItem(_parent.getCur());
                if (curitem != null) {
                    App.ME.copyToClipBoard(curitem.toString());
                    App.ME.toast(SettingCfg.get("copysucc"));
                }
                break;
            case 4:
                MenuBase.share();
                break;
            case 5:
                App.showDialog(App.ME, LibJson.get(menuItem, "name"),
                        _parent.getName() + "共有: " + _parent.getCount(), SettingCfg.get("back"));
                break;
            case 6:
                App.ME.checkTTS(true);
                break;
            case 7:
                // Runs only when both flags are set. It stores the current item on App.ME and
                // opens a directory picker at App.ME.mOutPath with no file suffixes, and App.ME
                // receives the chosen folder through onSelect.
                if (SettingCfg.mTTSCn && App.CNTTS) {
                    App.ME.mItem = _parent.getItem(_parent.getCur());
                    DialogDir dialog = new DialogDir(0, App.ME, LibJson.getString(menuItem, "name"), null, App.ME.mOutPath, App.ME);
                    dialog.show();
                }
                break;
            case 8:
                App.ME.about();
                break;
            case 9:
                String url = LibJson.getString(menuItem, "url");
                Intent act = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                App.ME.startActivity(act);
                break;
            default:
                App.showDialog(App.ME, LibJson.get(menuItem, "name"), LibJson.get(menuItem, "text"), SettingCfg.get("back"));
                break;
        }
        // Returns true whenever a matching entry exists, even when the chosen action did nothing.
        return true;
    }
}
