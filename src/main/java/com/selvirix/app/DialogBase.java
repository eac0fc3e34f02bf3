/*
 * Shows one list item in a single shared dialog with a read-only text area and two buttons. The
 * user can move through the list, scroll, and start or stop speech by gestures. show builds
 * mDialog once and afterwards only reuses it, pointing it at the caller's list and item; the
 * static helpers change, msg and changeBtn all act on that instance. msg lays the item out field
 * by field as SettingCfg.mItem dictates. Flings step the list selection through mParent, while
 * taps and button presses drive TTSThread. Options and context menus are delegated to MenuBase
 * with the app root and the "act" key.
 */
package com.selvirix.app;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.pelvivex.PYZH;

public class DialogBase extends Dialog implements View.OnClickListener, View.OnTouchListener,
        GestureDetector.OnGestureListener {
    /**
     * The one dialog reused by show and targeted by the static helpers; null until the first show.
     */
    public static DialogBase mDialog = null;
    private IListview mParent = null;
    private LinearLayout mLayout = null;
    private Button mBnDoit = null;
    private Button mBnCancel = null;
    private TextView mText = null;
    private TextView mTitle = null;
    private IItem mItem;
    /**
     * mTotal counts fields already appended, so newlines go only between them; mLine is the
     * vertical scroll offset of the text in pixels.
     */
    private int mTotal = 0;
    private int mLine = 0;
    /**
     * 触发Fling事件最短距离
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    /**
     * A fling whose vertical travel exceeds this many pixels is ignored entirely, even if it is
     * mostly horizontal.
     */
    private static final int SWIPE_MAX_OFF_PATH = 500;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
    // 定义手势检测器实例
    private GestureDetector gestureScanner;

    public DialogBase(IListview _parent, IItem _item) {
        super(App.ME);
        mParent = _parent;
        mItem = _item;
    }

    /**
     * _full is not read; the extra parameter only selects the constructor that applies the
     * fullscreen theme.
     */
    public DialogBase(IListview _parent, IItem _item, String _full) {
        super(App.ME, App.R_layout_fullscreen);
        mParent = _parent;
        mItem = _item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is built in code and stacked top to bottom: optional title, text, then the
        // button row.
        mLayout = new LinearLayout(App.ME);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setBackgroundColor(Color.BLACK);
        mLayout.setPadding(10, 10, 10, 5);

        // 标题
        if (SettingCfg.mItem[0] == 1) {
            // A title view exists only when the first configured field has type 1; otherwise
            // mTitle stays null.
            mTitle = new TextView(App.ME);
            mTitle.setSingleLine();
            mLayout.addView(mTitle);
            mTitle.setText(mItem.get(0));
            setTitle(mItem.get(0));
            mTitle.setTextSize(SettingCfg.mTextSize);
        }
        // Must come before setContentView below, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 内容
        mText = new TextView(App.ME);
        mText.setText(mItem.toString());
        mText.setTextSize(SettingCfg.mTextSize);
        // Text stays between 8 and 15 lines high; longer content is reached by vertical flings
        // that call scrollTo.
        mText.setMinLines(8);
        mText.setMaxLines(15);
        mText.setScroller(new Scroller(App.ME));
        mText.setVerticalScrollBarEnabled(true);
        mLayout.addView(mText);
        // 按键
        LinearLayout lbn = new LinearLayout(App.ME);
        lbn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Zero width with weight 0.5 each makes the two buttons split the row evenly.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
        mBnDoit = new Button(App.ME);
        mBnDoit.setText(SettingCfg.get("ttsmore"));
        // Fixed ids let onClick tell the two buttons apart.
        mBnDoit.setId(0x200);
        lbn.addView(mBnDoit, param);
        mBnCancel = new Button(App.ME);
        mBnCancel.setText(SettingCfg.get("back"));
        mBnCancel.setId(0x201);
        lbn.addView(mBnCancel, param);
        mLayout.addView(lbn);
        setCancelable(true);
        // 加载内容
        setContentView(mLayout);
        // Create a GestureDetector
        gestureScanner = new GestureDetector(this);

        mText.setOnTouchListener(this);
        mBnDoit.setOnClickListener(this);
        mBnCancel.setOnClickListener(this);
        // Fills the text through msg, so the first display follows the same field layout as later
        // updates.
        msg(mItem);
    }

    public IItem get() {
        return mItem;
    }

    @Override
    public void onClick(View _view) {
        switch (_view.getId()) {
        case 0x200: // more
            ttsMore();
            break;
        case 0x201:
            // Dismisses the shared instance, which is this dialog whenever it was opened through
            // show.
            mDialog.dismiss();
            break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return gestureScanner.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu _menu) {
        super.onCreateOptionsMenu(_menu);
        MenuBase.createMenu(_menu, App.ME.mRoot, "act");
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu _menu, View _view, ContextMenu.ContextMenuInfo _info) {
        super.onCreateContextMenu(_menu, _view, _info);
        MenuBase.createMenu(_menu, App.ME.mRoot, "act");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem _menu) {
        return MenuBase.selectMenu(_menu, mParent, App.ME.mRoot, "act");
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem _menu) {
        return MenuBase.selectMenu(_menu, mParent, App.ME.mRoot, "act");
    }

    @Override
    public boolean onContextItemSelected(MenuItem _menu) {
        return MenuBase.selectMenu(_menu, mParent, App.ME.mRoot, "act");
    }

    public static void show(IListview _parent, IItem _item) {
        // Reuses an existing dialog by switching it to the new list and item and showing it again.
        // Otherwise it creates one, fullscreen if configured, and onCreate fills it on first show.
        if (mDialog != null) {
            mDialog.mParent = _parent;
            mDialog.msg(_item);
            mDialog.show();
        } else {
            if (SettingCfg.mFullScreen) {
                mDialog = new DialogBase(_parent, _item, null);
            } else {
                mDialog = new DialogBase(_parent, _item);
            }
            mDialog.show();
        }
    }

    /**
     * Rebuilds the text from scratch and resets the scroll offset. Each index num in
     * SettingCfg.mItem picks field num of the item. Type 1 sets the title. Type 2 appends the
     * field converted by PYZH when PYZH.PYJX is loaded, and drops it if the conversion gives null.
     * Any other type appends the raw field.
     */
    public void msg(IItem _item) {
        mItem = _item;
        mText.setText("");
        mLine = mTotal = 0;
        for (int num = 0; num < SettingCfg.mItem.length; num++) {
            switch (SettingCfg.mItem[num]) {
            case 1:
                mTitle.setText(_item.get(num));
                break;
            case 2:
                if (PYZH.PYJX != null) {
                    String py = PYZH.get(_item.get(num), true);
                    if (py != null) {
                        append(py);
                    }
                } else {
                    append(_item.get(num));
                }
                break;
            default:
                append(_item.get(num));
                break;
            }
        }
    }

    public void append(String _msg) {
        // No newline goes before the first field, so two fields read "a\nb".
        if (mTotal > 0) {
            mText.append("\n");
        }
        mText.append(_msg);
        mTotal++;
    }

    public static void changeBtn(String _btn) {
        if (mDialog != null) {
            mDialog.mBnDoit.setText(_btn);
        }
    }

    /**
     * Moves the selection one step forward or back in the parent list and shows that item; at
     * either end nothing changes. With 5 items at index 4, a forward step stops because 5 > 4.
     */
    public static void change(boolean _add) {
        if (mDialog != null) {
            if (_add) {
                int pos = mDialog.mParent.getCur();
                pos++;
                if (pos <= mDialog.mParent.getCount() - 1) {
                    IItem item = mDialog.mParent.getItem(pos);
                    mDialog.msg(item);
                    mDialog.mParent.setSelect(pos);
                }
            } else {
                int pos = mDialog.mParent.getCur();
                pos--;
                if (pos >= 0) {
                    IItem item = mDialog.mParent.getItem(pos);
                    mDialog.msg(item);
                    mDialog.mParent.setSelect(pos);
                }
            }
        }
    }

    public void setButton() {
        if (TTSThread.isPlaying()) {
            mBnDoit.setText(SettingCfg.get("stop"));
        } else {
            mBnDoit.setText(SettingCfg.get("ttsmore"));
        }
    }

    /**
     * The speech button toggles. When idle, it starts reading from the current list position
     * onward, but only if an item is selected (index 0 or more). When playing, it stops. The label
     * is then updated to the new state.
     */
    public void ttsMore() {
        if (!TTSThread.isPlaying()) {
            int pos = mParent.getCur();
            if (pos >= 0) {
                TTSThread.start(mParent);
            }
        } else {
            TTSThread.stop();
        }
        setButton();
    }

    /**
     * Speaks only the current item, and only when DataAuth.auth allows it; that call also counts
     * this use toward the demo limit.
     */
    public void ttsOne() {
        if (DataAuth.auth()) {
            if (mDialog != null) {
                IItem item = mDialog.mParent.getItem(mDialog.mParent.getCur());
                TTSThread.start(item);
                setButton();
            }
        }
    }

    /**
     * Shows the item at _pos if the list has one there, but moves the selection to _pos
     * regardless.
     */
    public static void msg(int _pos) {
        if (mDialog != null && mDialog.mParent != null) {
            IItem item = mDialog.mParent.getItem(_pos);
            if (item != null) {
                mDialog.msg(item);
            }
            mDialog.mParent.setSelect(_pos);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true makes onTouch claim the down event, so the text view keeps receiving the
        // rest of the gesture that flings are detected from.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Positive x and y mean the finger moved left and up respectively.
        float y = e1.getY() - e2.getY();
        float x = e1.getX() - e2.getX();
        if (Math.abs(y) > SWIPE_MAX_OFF_PATH) {
            return false;
        }
        // 左滑、右滑、上滑、下滑
        if (x > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            change(false);
            ttsOne();
        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            change(true);
            ttsOne();
        } else if (y > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
            // An upward fling scrolls down by twice the travel: 150 px of upward travel adds 300
            // to mLine.
            mLine += (int) (y * 2);
            mText.scrollTo(0, mLine);
        } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
            // Here y is negative, so the offset shrinks by twice the travel and is clamped at the
            // top: mLine 200 after a 150 px downward fling becomes 0.
            mLine += (int) (y * 2);
            if (mLine < 0) {
                mLine = 0;
            }
            mText.scrollTo(0, mLine);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // A long press hands off to MenuBase.share.
        MenuBase.share();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A single tap stops speech if it is running, otherwise reads the current item once.
        if (TTSThread.isPlaying()) {
            TTSThread.stop();
        } else {
            ttsOne();
        }
        return true;
    }

}
