/*
 * Shows items read from a file as a plain list that only records which row was tapped. create
 * joins the app's base path with the node's "path" value, loads the items with LibFile.readFile
 * and passes them to the private constructor. getView() then builds a ListView bound to this
 * adapter. Taps set mCur and run no item action, read and save store nothing, and del reports no
 * deletion. The static query helper turns an SQL result into items and shows failures in a dialog
 * instead of throwing.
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

import com.selvirix.lib.LibFile;
import com.selvirix.lib.LibJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdapterFileList extends ArrayAdapter<IItem>  implements IListview, AdapterView.OnItemClickListener
{
    // input
    App    mParent;
    ListView       mListview; 
    
    // data
    JSONObject     mRoot ;
    /**
     * Index of the last tapped row; -1 before any tap.
     */
    int     mCur          = -1;
    /**
     * Same list as the ArrayAdapter's, so remove on the adapter changes it too.
     */
    List<IItem>    mData     ;
    boolean        mChanged  = false; 
    
    //-----------------------------------------------------------------
    //                INTERFACE IListview
    //-----------------------------------------------------------------


    @Override
    public void dataChanged()
    {
        this.notifyDataSetChanged(); 
    }
    
    public boolean del()
    {
        // Returns false on every call, and no row is removed.
        return false;
    }
        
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
        mParent.quit();         
    }
    
    @Override
    public void  addItem(IItem _word)
    { 
        // Inserts at the top and marks the list as changed.
        mData.add(0, _word);
        mChanged = true;
        this.notifyDataSetChanged();
    }
        
    @Override 
    public View getView()
    {
        // Each call makes a new ListView and replaces mListview.
        mListview = new ListView(mParent);   
        mListview.setAdapter(this);     
        mListview.setOnItemClickListener(this);   
        return mListview;
    } 
    
    @Override
    public void setSelect(int _pos)
    {
        mCur = _pos;
        // mListview is null until getView() runs, so that must happen first.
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
        

    //***************************************************************** 
       public static AdapterFileList create(JSONObject _ob, App   _parent)
       { 
           // No separator is added between the base path and the "path" value.
           String path = _parent.path() + LibJson.getString(_ob, "path");
           List<IItem> data  = LibFile.readFile(path); 
           AdapterFileList adapter = new AdapterFileList(_ob, _parent, data); 
           return adapter;
       } 

    private AdapterFileList(JSONObject _ob, App _parent, List<IItem> _data)
    {         
        super(_parent, App.R_layout_list, _data); 
        
        mParent   = _parent; 
        mRoot = _ob;
        
        mData     = _data;  
    } 
    
    //---------------------------------------------------------------------
    public static List<IItem> query(App   _parent, String _sql)
    { 
        List<IItem> data = new ArrayList<IItem>(); 
        
        try
        {
            // No bind arguments are passed, so the SQL text must be complete.
            Cursor cursor = _parent.mDatabase.rawQuery(_sql, null);
            if(cursor != null)
            { 
                while(cursor.moveToNext()) 
                {  
                    // Each row is built with a fixed 2 rather than SettingCfg.mTotalItem.
                    IItem word = ItemData.create(2, cursor);
                    data.add(word);  
                }   
                cursor.close();
            }
        }
        catch(Exception ex)
        { 
            // The dialog shows the SQL text and the exception message. Rows read before the
            // failure are still returned.
            App.showDialog(App.ME, SettingCfg.get("error"), _sql + " " + ex.getMessage(), SettingCfg.get("back")); 
        }
        return data;
    }
     
    @Override 
    public View getView(int position, View convertView, ViewGroup parent)
    {  
        if(convertView == null) 
        {  
            convertView = mParent.getLayoutInflater().inflate(App.R_layout_list, parent, false);
        }
        // Only the first value is drawn, into the inflated view cast to TextView.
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
            // A null row is not selected, and mCur keeps its previous value.
            mCur = _pos;
        } 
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
    
    @Override
    public String getName()
    {
        // Title of the page, from the node's "name" key.
        return LibJson.getString(mRoot, "name");
    } 
}
