/*
 * Browses a tree of JSON nodes as a drill-down list. A node's rows come from an SQL query when its
 * "type" is "list", and otherwise from the objects in its "data" array; set swaps the rows for a
 * new node. Tapping a row that carries a sub-node pushes the current node on mStack and shows the
 * sub-node, while goback pops it and quits the app only at the root. Other tapped nodes run an
 * action chosen by their "type": send an SMS, place a call, start a download, open an email
 * chooser or show a dialog.
 */
package com.selvirix.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvirix.lib.LibJson;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterJson extends ArrayAdapter<IItem>  implements IListview, AdapterView.OnItemClickListener
{
    // input
    App    mParent;
    ListView       mListview; 
    
    // data
    boolean     mBack     = false;
    int         mCur      = -1;
    /**
     * Node now shown. getName and the stack push read it, so it changes with every set.
     */
    JSONObject  mCurJson;
    /**
     * Delete SQL prefix of the current node. It is null for nodes not of type "list", which makes
     * del do nothing.
     */
    String      mSql2      = null;
    /**
     * Parent nodes of the one shown, nearest on top; an empty stack means the root is shown.
     */
    Stack<JSONObject>   mStack;
    
    //-----------------------------------------------------------------
    //                INTERFACE IListview
    //-----------------------------------------------------------------
 
    @Override
    public void read(int _pos, SharedPreferences _shared)
    { 
    }
    
    @Override
    public void save(int _pos, SharedPreferences.Editor _editor)
    {  
    }
    @Override
    public void goback()
    {
        if(isRoot()) mParent.quit();   
        else
        {
            // The parent is reloaded from scratch with no row selected, so the row picked before
            // drilling in is not restored.
            mCurJson = mStack.pop();
            set(mCurJson, -1);
        }
    } 
    
    @Override
    public void dataChanged()
    {
        this.notifyDataSetChanged(); 
    } 
    
    public boolean del()
    {   
        boolean flag = false;
        if(mCur >= 0 && mSql2 != null)
        {
            // getItem reads the adapter's own list, which set clears and refills.
            IItem item = getItem(mCur); 
            // The row goes only if mParent.sql reports success for mSql2 followed by the item's
            // first value formatted by Data.sqlValue.
            if(mParent.sql(mSql2 + Data.sqlValue(item.get(0))))
            { 
                remove(item);
                if(mParent.mHistory != null)
                {
                    mParent.mHistory.addItem(item);
                    mParent.mHistory.dataChanged();
                }
                
                // mCur is clamped: with 2 rows and mCur 1, a delete leaves 1 row, so mCur becomes
                // 0; with none left it becomes -1.
                if(getCount() <= 0)
                {
                    mCur     = -1;
                }
                else if(mCur >= getCount())
                {
                    mCur = getCount() - 1;
                }
                this.notifyDataSetChanged(); 
                flag = true;
            } 
        }  
        return flag;
    }
    public String getDel()
    {
        return SettingCfg.get("delete");
    }
        
    @Override 
    public View getView()
    {
        mListview = new ListView(mParent);    
        mListview.setFastScrollEnabled(true);
        
        mListview.setAdapter(this);  
         
        // Tapped or selected rows are highlighted with App.R_drawable_green.
        mListview.setSelector(App.R_drawable_green);
        
        mListview.setOnItemClickListener(this);   
        return mListview;
    } 
    
    @Override
    public void setSelect(int _pos)
    {
        mCur = _pos;
        mListview.setSelection(_pos);
    }
  
    @Override
    public ListView getListView()
    {
        return mListview;
    }
     
    public App getMain()
    {
        return mParent;
    }
        

    //***************************************************************** 
    
    public static AdapterJson create(JSONObject _ob, App   _parent)
    {  
        // The first rows come from ItemJson.createList, not through set. mSql2 therefore stays
        // null and del does nothing until set runs.
        List<IItem> data = ItemJson.createList(_ob);  
        
        AdapterJson adapter = new AdapterJson(_ob, _parent, data); 
        
        return adapter;
    } 
     
    
    private AdapterJson(JSONObject _ob, App   _parent, List<IItem>  _data)
    {         
        // The list from createList becomes the adapter's rows, which set later clears and refills.
        super(_parent, App.R_layout_list, _data); 
        mParent    = _parent;   
        mCurJson   = _ob;
        
        
        mStack     = new Stack<JSONObject>();
    } 
                     
      
    public boolean isRoot()
    {
        return mStack.isEmpty();
    } 
     
    public void set(JSONObject _ob, int _pos)
    {
        mCurJson = _ob;
        
        // Rows of the previous node, and its selected row, are discarded before the new node is
        // loaded.
        clear(); 
        mCur = -1;
        String type = LibJson.getString(_ob, "type");
        // Any other type takes the "data" branch and clears mSql2.
        if(type.equals("list"))
        {
            String sql  = LibJson.getString(_ob, "sql");
            mSql2 =  LibJson.getString(_ob, "sql2");
             
            // The SQL runs with no bind arguments. Each row becomes an item from ItemData.create
            // with SettingCfg.mTotalItem.
            Cursor cursor = mParent.mDatabase.rawQuery(sql, null);
            if(cursor != null)
            { 
                while(cursor.moveToNext()) 
                {  
                    add(ItemData.create(SettingCfg.mTotalItem, cursor));
                }   
                cursor.close();
            }
        }
        else 
        {
            mSql2 = null;
        
            if(LibJson.hasKey(_ob, "data"))
            {
                JSONArray array = LibJson.getArray(_ob, "data"); 
                // An entry that is not an object, or whose item creation throws, is skipped
                // without stopping the loop.
                for(int i = 0; i < array.length(); ++i)
                {
                    try
                    {  
                        JSONObject cur = array.getJSONObject(i); 
                        if(cur  != null)  
                        {
                            add(ItemJson.create(cur));
                        } 
                    }
                    catch(Exception ex)
                    {
                        
                    }
                }
            }
        }
         
        // _pos is used only when it falls within the new row count, so -1 selects nothing.
        // Selection goes through mListview, which only getView() creates.
        if(_pos >= 0 && _pos < getCount())  setSelect(_pos);
        this.notifyDataSetChanged();
    }
    
    
    //-----------------------------------------------------------------
    // 显示内容
    //----------------------------------------------------------------- 
     
    @Override 
    public View getView(int _pos, View convertView, ViewGroup parent)
    {  
        if(convertView == null) 
        {  
            // Rows use App.R_layout_text_item and the item's show() text rather than its first
            // value.
            convertView = mParent.getLayoutInflater().inflate(App.R_layout_text_item, parent, false);
        } 

        IItem item = getItem(_pos);
        ((TextView)convertView).setText(item.show());     
        return convertView;
    } 
    
    //-----------------------------------------------------------------
    // 处理点击事件
    //-----------------------------------------------------------------        

  
 
    
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int _pos, long id)
    {
        // A failure during a click, such as in sending or starting activities, is shown in the
        // error dialog.
        try
        {
            // mCur is set first, so an item's onClick can read the tapped row through getCur.
            mCur = _pos;
            IItem item = getItem(_pos); 

            JSONObject cur = item.getJson();  
            // An item without a JSON node handles the tap itself.
            if(cur == null) item.onClick(this);  
            else if(LibJson.hasKey(cur, "data"))
            {
                // A "data" key is checked before "type", so a node with both opens as a submenu.
                // The current node is pushed before set replaces mCurJson, so goback can return to
                // it.
                mStack.push(mCurJson);
                set(cur, -1);
            } 
            else
            {  
                String type = LibJson.getString(cur, "type"); 
                // Only an exact "list" opens the node. Any type not matched below falls through to
                // a dialog of its "name" and "text".
                if(type.equals("list"))
                { 
                    mStack.push(mCurJson);
                    set(cur, -1);
                }
                else if(type.equals("sms"))
                {  
                    String to = LibJson.getString(cur, "to");
                    String text = LibJson.getString(cur, "text");
                    sendSms(to, text); 
                }
                else if(type.equals("call"))
                {  
                    String to = LibJson.getString(cur, "to");
                    call(to); 
                }
                else if(type.equals("down"))
                {  
                    String url = LibJson.getString(cur, "url");
                    // Download.start receives the node's "url" value unchanged.
                    Download.start(mParent, url);
                }
                else if(type.equals("email"))
                {
                    String to = LibJson.getString(cur, "to");
                    String sub = LibJson.getString(cur, "sub"); 
                    String text = LibJson.getString(cur, "text"); 
                    sendEmail(to, sub, text);
                } 
                else
                {
                    String name = LibJson.getString(cur, "name");  
                    String text = LibJson.getString(cur, "text"); 
                    App.showDialog(mParent, name, text, SettingCfg.get("back"));
                }
            } 
        }
        catch(Exception ex)
        {
            // toString gives both the exception class and its message.
            App.showDialog(mParent, SettingCfg.get("error"), ex.toString(), SettingCfg.get("back"));
        }
    } 
    
  
   
    @Override
    public void  addItem(IItem _word)
    {   
        // Appends at the end, unlike addItem in the search and file adapters, which inserts at the
        // top.
        insert(_word, getCount()); 
        this.notifyDataSetChanged();
    } 
    
    @Override
    public int getCur()
    {
        return mCur;
    }
  

 
    @Override
    public void removeItem(IItem _word)
    {
        remove(_word); 
        this.notifyDataSetChanged(); 
    }

    public void sendSms(String _phone, String _msg)
    {
          SmsManager sm = SmsManager.getDefault(); 
          
          // divideMessage splits text longer than one SMS into parts. Each part is sent as its own
          // message to the same number.
          ArrayList<String> msgs = sm.divideMessage(_msg);
          for (String msg : msgs)
          {
              // Null sent and delivery intents mean no result comes back, so the alert below only
              // follows the send calls.
              sm.sendTextMessage(_phone, null, msg, null,null );
          }  
          
          mParent.alert(SettingCfg.get("smssucc"));
    } 
    
    public void sendEmail(String _to, String _sub, String _msg)
    {
        // Several recipients are given in one string separated by semicolons, so "one;two" becomes
        // two entries in EXTRA_EMAIL.
        String[] tos = _to.split(";");
        
        Intent email = new Intent(Intent.ACTION_SEND);  
        //设置邮件格式  
        email.setType("text/plain"); 
        email.putExtra(Intent.EXTRA_EMAIL, tos); 
        
        //设置邮件的标题
        email.putExtra(Intent.EXTRA_SUBJECT, _sub); 
 
        //设置要默认发送的内容  
        email.putExtra(Intent.EXTRA_TEXT, _msg);  
          
        //调用系统的邮件系统  
        mParent.startActivity(Intent.createChooser(email, "请选择邮件客户端")); 
    }
    
    public void call(String _call)
    {
        String caller = "tel:"+_call;
        // ACTION_CALL places the call without the dialer screen and needs the call permission.
        // When reached from onItemClick, a refusal thrown here ends up in its error dialog.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(caller));
        
        mParent.startActivity(callIntent);
    }

    @Override
    public String getName()
    { 
        // Name of the node now shown, so the title follows navigation.
        return LibJson.getString(mCurJson, "name");
    } 
}
