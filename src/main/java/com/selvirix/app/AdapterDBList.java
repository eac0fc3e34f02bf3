/*
 * Shows the rows of one SQL query as a tappable list. create reads the query from the node's "sql"
 * key, runs it through query against the app database and passes the rows to the private
 * constructor. getView() then builds the ListView that shows them. A tap records the row in mCur
 * and hands control to that row's own onClick. read and save keep mCur in shared preferences under
 * the page position; read selects through mListview, so getView() must run before it.
 */
package com.selvirix.app;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvirix.lib.LibJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdapterDBList extends ArrayAdapter<IItem>  implements IListview, AdapterView.OnItemClickListener
{
    // input
    App    mParent;
    ListView       mListview; 
    
    // data
    int     mCur          = -1;
    String  mSql2         ;
    /**
     * Same list that is given to the ArrayAdapter constructor, so add and remove on the adapter
     * also change it.
     */
    List<IItem> mData     ;
    JSONObject  mRoot     ; 
    
    //-----------------------------------------------------------------
    //                INTERFACE IListview
    //-----------------------------------------------------------------
    @Override
    public void addItem(IItem _word)
    {
        mData.add(_word);
    }
    
    @Override
    public void read(int _pos, SharedPreferences _shared)
    {
        // The key is the page position as text, so page 3 uses "3". A missing key gives 0, and an
        // index outside the current rows is ignored.
        int pos  = _shared.getInt(_pos+"", 0);
        if(pos >= 0 && pos < mData.size())
        {
            setSelect(pos);
        }
    }
    @Override
    public void save(int _pos, SharedPreferences.Editor _editor)
    {
        // Stores -1 when nothing was tapped; read then rejects it with its range check and selects
        // nothing.
        _editor.putInt(_pos+"", mCur);
    }
    
    @Override
    public void goback()
    {
        mParent.quit();         
    }
        
    @Override 
    public View getView()
    {
        // Each call makes a new ListView and replaces mListview, so setSelect and getListView act
        // on the most recent one.
        mListview = new ListView(mParent);   
        mListview.setAdapter(this);     
        mListview.setOnItemClickListener(this);   
        return mListview;
    } 
    
    @Override
    public void setSelect(int _pos)
    {
        mCur = _pos;
        mListview.setSelection(_pos);
    }
 
    public List<IItem> getData()
    { 
        return mData;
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
        
    //-----------------------------------------------------------------
    //                actions 
    //-----------------------------------------------------------------
    public static AdapterDBList create(JSONObject _ob, App   _parent)
    {  
        String sql = LibJson.getString(_ob, "sql"); 
        List<IItem> data = query(_parent, sql);  
        
        AdapterDBList adapter = new AdapterDBList(_ob, _parent, data); 
        return adapter;
    }
 
    public static List<IItem> query(App   _parent, String _sql)
    { 
        List<IItem> data = new ArrayList<IItem>(); 
        
        // No bind arguments are passed, so the SQL text must be complete. Each row becomes an item
        // from ItemData.create with SettingCfg.mTotalItem and the cursor at that row.
        Cursor         cursor  = _parent.mDatabase.rawQuery(_sql, null);
        if(cursor != null)
        { 
            while(cursor.moveToNext()) 
            {  
                IItem word = ItemData.create(SettingCfg.mTotalItem, cursor);
                data.add(word);  
            }   
            cursor.close();
        } 
        return data;
    }
     
     
    //***************************************************************** 
       
    private AdapterDBList(JSONObject _ob, App _parent, List<IItem> _data)
    {         
        super(_parent, App.R_layout_list, _data); 
        
        mParent   = _parent; 
        mRoot     = _ob;
        
        mData     = _data;  
        mSql2     = LibJson.getString(_ob, "sql2");
    } 
      
    //---------------------------------------------------------------------
    
    @Override 
    public View getView(int position, View convertView, ViewGroup parent)
    {  
        if(convertView == null) 
        {  
            convertView = mParent.getLayoutInflater().inflate(App.R_layout_list, parent, false);
        }
        // Only the item's first value is drawn, and convertView is cast to TextView, so
        // App.R_layout_list must inflate to a TextView.
        IItem word = mData.get(position);
        if(word != null) 
        {           
            ((TextView)convertView).setText(word.get(0)); 
        }
        return convertView;
    }
    
    //-----------------------------------------------------------------
    // 处理点击事件
    //-----------------------------------------------------------------        

  
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int _pos, long id)
    {
        IItem word = mData.get(_pos);
        if(word != null)
        {  
            // mCur is set before onClick, so the item can read the tapped row back through getCur.
            mCur = _pos;
            word.onClick(this);
        }   
    }   
 

    @Override
    public void dataChanged()
    {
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
        // remove works on the shared list, so mData shrinks too; mCur is left unchanged.
        remove(_word); 
        this.notifyDataSetChanged(); 
    }
    @Override
    public String getName()
    {
        // Title of the page, read from the "name" key of the node given to create.
        return LibJson.getString(this.mRoot, "name");
    } 
}
