/*
 * Runs the app's main screen. On the first start the data file at path() + DBID is missing, so
 * ThreadInit copies the assets onto the card and posts message 260 to myHandler, which calls
 * init(); later starts call init() at once. init() loads the JSON config, applies the settings,
 * checks the stored authorisation key, opens the SQLite database and loads the pinyin tables
 * before createPanels() builds one tab per entry of the config's "list". quit() is the matching
 * end: it stops speech, saves each panel's state and the current tab, writes changed file lists
 * and closes the database.
 */
package com.selvirix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.pelvivex.PYCiZu;
import com.pelvivex.PYZH;
import com.pelvivex.PYZi;
import com.selvirix.lib.FileRandom;
import com.selvirix.lib.LibEncrypt;
import com.selvirix.lib.LibFile;
import com.selvirix.lib.LibJson;
import com.selvirix.wav.WavLibFileRandom;
import com.selvirix.wavplay.WavPlayBin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base Activity of the apps: copies the data out of the assets on the first start, reads the
 * config, opens the database and shows one tab per panel of the config's "list".
 */
public class App extends Activity implements DialogDirSelect {
    /**
     * Set at the very start of onCreate, before the storage check, so it is non-null even when
     * onCreate returns early.
     */
    public static App ME = null;
    /**
     * Folder with a slash at both ends; path() appends it to sdcard(), so the data file lives at
     * sdcard() + PATH + DBID.
     */
    public static String PATH = "/selvirix/";
    /**
     * True only after checkTTS has built a Chinese sound bank whose file opened.
     */
    public static boolean CNTTS = false;
    /**
     * Name of the data file inside path(); whether it exists decides between the first-start copy
     * and a direct init().
     */
    public static String DBID = "";
    /**
     * When true, init() takes the config from the asset def.txt even if the data file holds one.
     */
    public static boolean DEBUG = false;
    public static Class<?> SETTING = null;

    public static int R_layout_list;
    public static int R_layout_search;
    public static int R_layout_text_item;
    public static int R_layout_fullscreen;
    public static int R_id_searchButton;
    public static int R_id_searchText;
    public static int R_id_main_list;
    public static int R_drawable_green;

    /**
     * Config tree: "list" drives createPanels, "menu" the options menu, "db" the database file
     * name, and "name" and "text" the about dialog.
     */
    public JSONObject mRoot = null;
    public SQLiteDatabase mDatabase = null;
    /**
     * The panel of type "his"; if the config lists several, the last one is kept, and it stays
     * null when there is none.
     */
    public IListview mHistory = null;
    /**
     * The entry that onSelect exports; its field 0 becomes the wav file name.
     */
    public IItem mItem = null;
    /**
     * path() with its trailing slash dropped, because java.io.File normalises the path.
     */
    public String mOutPath = null;
    /**
     * Panels in tab order, so a list index equals a tab index; current() and quit() rely on this.
     */
    List<IListview> mList = new ArrayList<IListview>();
    TabHost mTabHost = null;

    /**
     * Bound to the main looper, so messages posted from the reading and copy threads do their UI
     * work on the main thread.
     */
    public Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 257: // a row is being read out
                DialogBase.msg(msg.arg1);
                break;
            case 259: // reading ended
                DialogBase.changeBtn(SettingCfg.get("ttsmore"));
                break;
            case 260: // the copy ended
                // The progress dialog is closed before init() builds the panels on top of the
                // screen.
                ThreadInit.mProgress.dismiss();
                init();
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ME = this;
        super.onCreate(savedInstanceState);
        // Without external storage only the dialog is shown and mTabHost stays null, so onKeyDown
        // falls back to the default back handling.
        if (!LibFile.isSDCard()) {
            showDialog(this, "提示", "没有找到存储卡!", "返回");
            return;
        }
        // A missing data file marks a first start: ThreadInit copies the files listed in list.txt,
        // and init() runs later from the handler's case 260 instead of here.
        if (!LibFile.checkFile(path() + DBID)) {
            ThreadInit.start(this, sdcard(), "list.txt");
        } else {
            init();
        }
    }

    public void init() {
        // read() may give null; the config then falls back to the asset def.txt, and the pinyin
        // tables are not loaded.
        FileRandom file = FileRandom.read(path() + DBID);
        if (DEBUG) {
            mRoot = LibJson.getJson(this, "def.txt");
        } else {
            if (file != null) mRoot = LibJson.getJson(file.get("def"));
            if (mRoot == null) mRoot = LibJson.getJson(this, "def.txt");
        }
        SettingCfg.init(mRoot);
        SettingCfg.reload(this, mRoot);
        SettingCfg.write(this, mRoot);

        // AUTH holds only when the preference under DataAuth.KEY equals SYSID encoded with SYSID +
        // PHONEID: each byte is XORed with that key and hex-coded, so a key saved on a device with
        // another id does not match. A missing key reads as "", and if encrypt returns null the
        // check is false, since equals(null) is false.
        DataAuth.PHONEID = SysInfo.deviceid(this);
        String key = PreferenceManager.getDefaultSharedPreferences(this).getString(DataAuth.KEY, "");
        DataAuth.AUTH = key.equals(LibEncrypt.encrypt(DataAuth.SYSID, DataAuth.SYSID + DataAuth.PHONEID));

        // openOrCreateDatabase creates an empty database when the file named by the config's "db"
        // is missing.
        mDatabase = SQLiteDatabase.openOrCreateDatabase(path() + LibJson.getString(mRoot, "db"), null);
        if (file != null) {
            PYZi.create(file.get("pyzi"));
            PYCiZu.create(file.get("pycizu"));
            PYZH.create(file.get("pyzh"));
        }
        mOutPath = new File(path()).getPath();
        // Speech is set up without the status dialog. createPanels runs last because the panel
        // factories receive this activity with mRoot and mDatabase already set.
        checkTTS(false);
        createPanels();
    }

    // one tab per object of the root's "list"
    void createPanels() {
        // The TabHost is built in code; setup() needs children with the ids android.R.id.tabs and
        // android.R.id.tabcontent, so they are added before it is called.
        mTabHost = new TabHost(this, null);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TabWidget tabs = new TabWidget(this);
        tabs.setId(android.R.id.tabs);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.tabcontent);
        layout.addView(tabs);
        layout.addView(content);
        mTabHost.addView(layout);
        mTabHost.setup();

        // Each panel restores its state from these private preferences under its index num, the
        // same index that quit() saves it under, so reordering the config's list moves the saved
        // state between panels.
        SharedPreferences shared = getPreferences(MODE_PRIVATE);
        JSONArray array = LibJson.getArray(mRoot, "list");
        // A missing "list" gives no tabs. Any type other than search, list, file or his becomes an
        // AdapterJson menu panel.
        for (int num = 0; array != null && num < array.length(); num++) {
            JSONObject ob = LibJson.getJson(array, num);
            String type = LibJson.getString(ob, "type");
            IListview panel;
            if (type.equals("search")) {
                panel = AdapterDBSearch.create(ob, this);
            } else if (type.equals("list")) {
                panel = AdapterDBList.create(ob, this);
            } else if (type.equals("file")) {
                panel = AdapterFileList.create(ob, this);
            } else if (type.equals("his")) {
                // A "his" panel is an ordinary file list that is also remembered as mHistory, the
                // panel that deleted rows go to.
                panel = AdapterFileList.create(ob, this);
                mHistory = panel;
            } else {
                panel = AdapterJson.create(ob, this);
            }
            mList.add(panel);
            // The view is built once and captured as final, so the factory returns the same view
            // every time the tab is shown.
            final View view = panel.getView();
            registerForContextMenu(panel.getListView());
            // The tab tag is the index as text; the indicator is the panel's own name.
            mTabHost.addTab(mTabHost.newTabSpec("" + num).setIndicator(panel.getName())
                    .setContent(new TabHost.TabContentFactory() {
                        public View createTabContent(String _tag) {
                            return view;
                        }
                    }));
            panel.read(num, shared);
        }
        setContentView(mTabHost);
        // Restores the tab that quit() saved, or tab 0 on the first run.
        mTabHost.setCurrentTab(shared.getInt("tab", 0));
    }

    /**
     * Requires createPanels to have run, because mTabHost is null before it.
     */
    public IListview current() {
        return mList.get(mTabHost.getCurrentTab());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuBase.createMenu(menu, mRoot, "menu");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuBase.selectMenu(item, current(), mRoot, "menu");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        super.onCreateContextMenu(menu, view, info);
        // The only item has id 0, so onContextItemSelected does not look at the item id.
        menu.add(0, 0, 0, SettingCfg.get("delete"));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        IListview panel = current();
        // the long-pressed row becomes the current one, which del() removes
        panel.setSelect(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        // Only these three panel types delete; for any other panel the long press selects the row
        // and nothing more.
        if (panel instanceof AdapterJson) {
            ((AdapterJson) panel).del();
        } else if (panel instanceof AdapterDBSearch) {
            ((AdapterDBSearch) panel).del();
        } else if (panel instanceof AdapterFileList) {
            ((AdapterFileList) panel).del();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // mTabHost is null when onCreate stopped at the storage check or the first-start copy is
        // still running, and back then keeps its default meaning. Otherwise back always goes to
        // the current panel's goback; PanelsTest shows that back at the menu panel's root finishes
        // the app.
        if (keyCode == KeyEvent.KEYCODE_BACK && mTabHost != null) {
            current().goback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings are reloaded whatever the result code; SettingsTest returns RESULT_CANCELED and
        // still sees its changes applied.
        if (requestCode == 1) { // the settings screen
            SettingCfg.reload(this, mRoot);
            checkTTS(false);
        }
    }

    /**
     * The English engine is created once and kept in TTS.mSpeech, with US English set only after a
     * successful init. The Chinese bank is rebuilt on every call from the configured sound path,
     * so a changed path takes effect on return from the settings screen. With _show, each voice is
     * reported usable only when it is both enabled in the settings and loaded: with Chinese
     * switched off it shows 不可用 even though the bank exists.
     */
    public void checkTTS(boolean _show) {
        if (SettingCfg.mTTSEn && TTS.mSpeech == null) {
            TTS.mSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                public void onInit(int _status) {
                    if (_status == TextToSpeech.SUCCESS) TTS.mSpeech.setLanguage(Locale.US);
                }
            });
        }
        TTS.mCnSpeech = WavPlayBin.create(sdcard() + SettingCfg.mSoundPath);
        CNTTS = TTS.mCnSpeech != null && TTS.mCnSpeech.getFile() != null;
        if (_show) {
            boolean en = SettingCfg.mTTSEn && TTS.mSpeech != null;
            boolean cn = SettingCfg.mTTSCn && CNTTS;
            showDialog(this, "语音", "英文语音: " + (en ? "可用" : "不可用") + "\n中文语音: " + (cn ? "可用" : "不可用"),
                    SettingCfg.get("back"));
        }
    }

    // reached when DataAuth.auth() runs out, also from the reading thread
    public void checkAuth() {
        // Reading stops first; the dialog is posted with runOnUiThread because this can be called
        // from the reading thread.
        TTSThread.stop();
        runOnUiThread(new Runnable() {
            public void run() {
                showDialog(App.this, "提示", DataAuth.message(), SettingCfg.get("back"));
            }
        });
    }

    public void about() {
        showDialog(this, LibJson.getString(mRoot, "name"), LibJson.getString(mRoot, "text"), SettingCfg.get("back"));
    }

    public void copyToClipBoard(String _text) {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip's label and its content.
        clip.setPrimaryClip(ClipData.newPlainText(_text, _text));
    }

    public void toast(String _text) {
        Toast.makeText(this, _text, Toast.LENGTH_SHORT).show();
    }

    public void alert(String _text) {
        showDialog(this, LibJson.getString(mRoot, "name"), _text, SettingCfg.get("back"));
    }

    public static void showDialog(Context _context, String _title, String _msg, String _btn) {
        new AlertDialog.Builder(_context).setTitle(_title).setMessage(_msg).setPositiveButton(_btn, null).show();
    }

    /**
     * Returns false after showing a dialog with the failing statement and the error message, so
     * callers never receive the exception.
     */
    public boolean sql(String _sql) {
        try {
            mDatabase.execSQL(_sql);
            return true;
        } catch (Exception ex) {
            showDialog(this, SettingCfg.get("error"), _sql + " " + ex.getMessage(), SettingCfg.get("back"));
            return false;
        }
    }

    public static String sdcard() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public String path() {
        return sdcard() + PATH;
    }

    // the export dialog's OK: writes the speech of mItem as <field 0>.wav into _path
    public boolean onSelect(int _type, String _path) {
        // Nothing is written when DataAuth.auth() refuses. Otherwise the method returns true even
        // if the save fails, in which case no toast appears.
        if (!DataAuth.auth()) return false;
        List<String> list = new ArrayList<String>();
        // Builds the syllable list from each field marked to play. Type 1 fields are turned from
        // characters into pinyin by PYCiZu.py, type 2 fields already hold pinyin, and other types
        // or null results are skipped. For example, a type 1 field "中国" gives "zhong1 guo2" and
        // adds two syllables; empty pieces left by doubled spaces are dropped.
        for (int num = 0; num < SettingCfg.mTotalItem; num++) {
            if (!SettingCfg.mItemPlay[num]) continue;
            String py = null;
            if (SettingCfg.mItemType[num] == 1) py = PYCiZu.py(mItem.get(num));
            else if (SettingCfg.mItemType[num] == 2) py = mItem.get(num);
            if (py == null) continue;
            for (String one : py.split(" ")) {
                if (one.length() > 0) list.add(one);
            }
        }
        String file = _path + LibFile.FILESEP + mItem.get(0) + ".wav";
        // Needs TTS.mCnSpeech to be set, which checkTTS does on every init.
        if (WavLibFileRandom.save(file, SettingCfg.mFreq, TTS.mCnSpeech.getFile(), list.toArray(new String[0]))) {
            toast(file);
        }
        return true;
    }

    public void quit() {
        TTSThread.stop();
        TTS.shut();
        // The shared dialog is closed and its static reference cleared before the activity
        // finishes.
        if (DialogBase.mDialog != null) {
            DialogBase.mDialog.dismiss();
            DialogBase.mDialog = null;
        }
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        // Each panel saves its state under its index. File lists marked as changed are written to
        // path() plus their "path" entry; PanelsTest reads the history back from his.txt this way.
        for (int num = 0; num < mList.size(); num++) {
            IListview panel = mList.get(num);
            panel.save(num, editor);
            if (panel instanceof AdapterFileList && ((AdapterFileList) panel).mChanged) {
                AdapterFileList file = (AdapterFileList) panel;
                LibFile.writeFile(file.getData(), path() + LibJson.getString(file.mRoot, "path"));
            }
        }
        editor.putInt("tab", mTabHost.getCurrentTab());
        // commit() writes synchronously, so the preferences are stored before the database closes
        // and the activity finishes.
        editor.commit();
        mDatabase.close();
        finish();
    }
}
