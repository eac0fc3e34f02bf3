/*
 * Shows a directory browser built in code, with three buttons above a list of the subdirectory
 * names at the current path, plus file names whose lowercased ending matches one of the given
 * suffixes. Tapping an entry appends it to mPath, or moves up on "..", then refreshes the list by
 * posting the shared mAdd runnable. A tap that reaches a matching file, or the OK button, calls
 * select(), which passes the type and path to the DialogDirSelect callback. mPath is the one piece
 * of state every handler reads and rewrites, and onCreate must run before any refresh because it
 * creates mAdapter.
 */
package com.selvirix.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DialogDir extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Backing list for mAdapter; mAdd clears and refills this same object so the adapter keeps
     * seeing it.
     */
    ArrayList<String> mNames = new ArrayList<String>();
    private Button mBack, mOk;
    /**
     * Suffixes used to show and pick files; when null only directories are listed and the OK
     * button is the only way to select.
     */
    private String[] mFileType = null;
    private LinearLayout mLayout = null;
    private Button mCancel = null;
    private String mPath;
    private ListView mList;
    int mType;
    ArrayAdapter<String> mAdapter;
    DialogDirSelect mActionSelect;
    Context mContext;
    String mTitle;
    /**
     * Rebuilds the entries for mPath. It is posted to a Handler made on the calling thread, so it
     * runs after the current click or onCreate has returned.
     */
    Runnable mAdd = new Runnable() {
        public void run() {
            mNames.clear();
            List<String> dirs = getDirs(mPath);
            for (int i = 0; i < dirs.size(); i++) {
                mNames.add(dirs.get(i));
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    public DialogDir(int _type, Context context, String _title, String[] fileType, String _path, DialogDirSelect _select) {
        super(context);
        mType = _type;
        mContext = context;
        mTitle = _title;
        mFileType = fileType;
        mPath = _path;
        mActionSelect = _select;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLayout = new LinearLayout(mContext);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setBackgroundColor(Color.BLACK);
        mLayout.setPadding(10, 10, 10, 5);

        LinearLayout layout2 = new LinearLayout(mContext);
        // The two gravity flags share no bits, so adding them gives the same value as combining
        // them with OR.
        layout2.setGravity(Gravity.BOTTOM + Gravity.CENTER_HORIZONTAL);
        // Zero width with weight 0.33 splits the row into equal thirds; one params object is
        // reused for all three buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.33f);

        mBack = new Button(mContext);
        mBack.setText("返回");
        // Fixed ids let onClick tell the three buttons apart by comparing getId().
        mBack.setId(512);
        mBack.setOnClickListener(this);
        layout2.addView(mBack, params);

        mOk = new Button(mContext);
        mOk.setText("确定");
        mOk.setId(513);
        mOk.setOnClickListener(this);
        layout2.addView(mOk, params);

        mCancel = new Button(mContext);
        mCancel.setText("取消");
        mCancel.setId(514);
        mCancel.setOnClickListener(this);
        layout2.addView(mCancel, params);
        mLayout.addView(layout2);

        mList = new ListView(mContext);
        mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mNames);
        mList.setAdapter(mAdapter);

        mLayout.addView(mList);
        mList.setOnItemClickListener(this);
        this.setCancelable(true);
        this.setContentView(mLayout);
        this.setTitle(mTitle + ":" + mPath);
        Handler handler = new Handler();
        handler.post(mAdd);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = (String) parent.getItemAtPosition(position);
        // At the root the name is joined without an extra slash: "/" plus "sdcard" gives
        // "/sdcard", and "/sdcard" plus "Music" gives "/sdcard/Music".
        if (name.equals("..")) {
            mPath = getSubDir(mPath);
        } else if (mPath.equals("/")) {
            mPath = mPath + name;
        } else {
            mPath = mPath + "/" + name;
        }
        this.setTitle(mTitle + ":" + mPath);
        // A path ending in a wanted suffix is a chosen file, so it is selected at once and the
        // list is not refreshed. The path is lowercased but the suffixes are not, so only
        // lowercase suffixes can match.
        if (mFileType != null)
            for (int num = 0; num < mFileType.length; num++) {
                if (mPath.toLowerCase().endsWith(mFileType[num])) {
                    select();
                    return;
                }
            }
        Handler handler = new Handler();
        handler.post(mAdd);
    }

    private List<String> getDirs(String path) {
        List<String> names = new ArrayList<String>();
        File dir = new File(path);
        File[] files = dir.listFiles();
        // listFiles() returns null when the path is not a readable directory, and the list then
        // offers only ".." as a way back.
        if (files == null) {
            names.add("..");
            return names;
        }
        for (File child : files) {
            if (child.isDirectory()) {
                String childPath = child.toString();
                // Keeps the text after the last slash, so "/sdcard/Music" gives "Music".
                int pos = childPath.lastIndexOf("/");
                String subdir = childPath.substring(pos + 1, childPath.length());
                names.add(subdir);
            }
            if (child.isFile() && mFileType != null) {
                for (int i = 0; i < mFileType.length; i++) {
                    int typeStrLen = mFileType[i].length();
                    // Takes the last typeStrLen characters of the path, lowercases them and
                    // compares them with each suffix in turn.
                    String ending = child.getPath().substring(child.getPath().length() - typeStrLen);
                    if (ending.toLowerCase().equals(mFileType[i])) {
                        names.add(child.getName());
                    }
                }
            }
        }
        // An empty listing still shows "..", so the user always has a way up.
        if (names.size() == 0)
            names.add("..");
        return names;
    }

    public void onClick(View v) {
        if (v.getId() == mCancel.getId()) {
            this.dismiss();
        } else if (v.getId() == mBack.getId()) {
            mPath = getSubDir(mPath);
            Handler handler = new Handler();
            handler.post(mAdd);

        } else if (v.getId() == mOk.getId()) {
            select();
        }
    }

    /**
     * A callback that returns false keeps the dialog open, which lets it refuse the path.
     */
    public void select() {
        if (mActionSelect == null) {
            Toast.makeText(mContext, mPath, Toast.LENGTH_SHORT).show();
            this.dismiss();
        } else {
            if (mActionSelect.onSelect(mType, mPath))
                this.dismiss();
        }
    }

    /**
     * Returns the parent of path after dropping one trailing slash: "/a/b/" becomes "/a/b" and
     * then "/a". For "/a" the only slash is at index 0, so the result is "/".
     */
    private String getSubDir(String path) {
        int pos = path.lastIndexOf("/");
        if (pos > 0 && pos == path.length() - 1) {
            path = path.substring(0, path.length() - 1);
            pos = path.lastIndexOf("/");
        }
        String subpath = path.substring(0, pos);
        if (pos == 0) subpath = "/";
        return subpath;
    }
}
