/*
 * Provides a search page made of a text box, a search button and a list of result rows. The list
 * starts with items read from a file named by the node's "path" key, and getView() wires the
 * button, text box and ListView to this object. Pressing the button replaces the rows with the
 * matches of one of two SQL statements. A tap records the row in mCur and runs the row's onClick.
 * del removes the selected row with the "sql2" statement and passes it to the app's history list,
 * and read and save keep the search text between sessions.
 */
package com.selvirix.app;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selvirix.lib.LibFile;
import com.selvirix.lib.LibJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdapterDBSearch extends ArrayAdapter<IItem >
                                  implements IListview, View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener 
{   
    // input
    App         mParent;
    ListView    mListview; 

    /**
     * Null until getView() runs; read and save check it and fall back to mInit.
     */
    AutoCompleteTextView      mSearchText;
    
    // data
    List<IItem>   mData   = new ArrayList<IItem>();
    JSONObject    mRoot;
    int           mCur     = -1;
    boolean       mChanged = false;  
    /**
     * Carries the search text between read, save and getView, so text restored before the view
     * exists is put into the box once getView() builds it.
     */
    String        mInit    = null; 
    String        mSql     ;
    String        mSqlc    ; 
    String        mSql2    ;
    
    //-----------------------------------------------------------------
    //                INTERFACE IListview
    //-----------------------------------------------------------------

 
    @Override
    public void  dataChanged()
    {
        this.notifyDataSetChanged();
    } 
    
    @Override 
    public View getView()
    {        
        View view = mParent.getLayoutInflater().inflate(App.R_layout_search, null);
   
        ImageButton searchBtn = view.findViewById(App.R_id_searchButton);  
        // Each widget is looked up separately, and a missing ID leaves that part unwired instead
        // of failing.
        if(searchBtn != null) searchBtn.setOnClickListener(this); 

        mSearchText = view.findViewById(App.R_id_searchText);
        if(mSearchText != null)
        {
            mSearchText.addTextChangedListener(this); 
            if(mInit != null) mSearchText.setText(mInit);
        } 
        
        mListview = view.findViewById(App.R_id_main_list); 
        if(mListview != null)
        {
            mListview.setOnItemClickListener(this);   
            mListview.setAdapter(this);  
            mListview.setFastScrollEnabled(true);
        }   
        return view;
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
        
 
    
    @Override
    public void goback()
    {
        mParent.quit();         
    }
    
    @Override
    public void read(int _pos, SharedPreferences _shared)
    {
        // A missing key gives an empty string, which clears the box or, before the view exists, is
        // applied later by getView().
        mInit  = _shared.getString(_pos+"", ""); 
        if(mSearchText != null) mSearchText.setText(mInit);
    }
    
    @Override
    public void save(int _pos, SharedPreferences.Editor _editor)
    { 
        // The live text takes precedence over mInit. Before getView() only a value from read can
        // be saved, and nothing is written if read never ran.
        if(mSearchText != null) mInit = mSearchText.getText().toString();
        if(mInit != null)
        {
            _editor.putString(_pos+"", mInit);
        }
    }
    

    @Override 
    public View getView(int position, View convertView, ViewGroup parent)
    {  
        if(convertView == null) 
        {  
            convertView = mParent.getLayoutInflater().inflate(App.R_layout_list, parent, false);
        }
        IItem word = mData.get(position);
        if(word != null) 
        {           
            ((TextView)convertView).setText(word.get(0)); 
        }
        return convertView;
    }
 
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int _pos, long id)
    {
        IItem word = mData.get(_pos);
        if(word != null)
        {  
            mCur = _pos;
            word.onClick(this);
        }   
    }  
 
    
    public boolean               del()
    {   
        boolean flag = false;
        if(mCur >= 0)
        {
            IItem item = mData.get(mCur); 
            // The delete SQL is mSql2 followed by the item's first value as formatted by
            // Data.sqlValue. The row leaves the list only if mParent.sql reports success.
            if(mParent.sql(mSql2 + Data.sqlValue(item.get(0))))
            { 
                // Removal by index on the shared list also lowers the adapter's count used below.
                mData.remove(mCur);
                if(mParent.mHistory != null)
                {
                    mParent.mHistory.addItem(item);
                    mParent.mHistory.dataChanged();
                }
                
                // mCur is pulled back into range. With 3 rows and mCur 2, a delete leaves 2 rows,
                // so mCur becomes 1; deleting the only row sets it to -1.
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
    //-----------------------------------------------------------------
    // 处理点击事件
    //-----------------------------------------------------------------        

  
 
    @Override
    public void onClick(View view)
    { 
        // With no database or blank text (after trimming), the current rows stay as they are.
        if(mParent.mDatabase == null) return;
        String search = mSearchText.getText().toString();
        if(search == null) return;
        search = search.trim();
        if(search.length() <= 0 ) return;
         
        // The list is emptied before the query so results replace earlier rows. A search with no
        // hits therefore leaves the list empty behind the dialog.
        clear(); 
        Cursor cursor;
        // The text is wrapped in % signs, so "cat" gives "%cat%". It is passed through Data.sql
        // and bound as the single argument of the chosen statement.
        String p = Data.sql("%"+search+"%");
        
        // A negative result from LibFile.findCh selects the "sql" statement; any other result
        // selects "sqlc".
        if(LibFile.findCh(search) < 0)
        {
            cursor = mParent.mDatabase.rawQuery(mSql, new String[]{p} );
        }
        else 
        {
            cursor = mParent.mDatabase.rawQuery(mSqlc, new String[]{p} );
        } 
        String result   = SettingCfg.get("nofound");  
        if(cursor.getCount() > 0)
        { 
            while(cursor.moveToNext()) 
            {  
                IItem word = ItemData.create(SettingCfg.mTotalItem, cursor);
                add(word);
            }    
            this.notifyDataSetChanged();
        }  
        else
        {  
            // The dialog is titled with the search text and shows the configured "nofound"
            // message.
            App.showDialog(App.ME, search, result, SettingCfg.get("back"));
        }    
        // Rows are copied into the list before the cursor is closed, on both paths.
        cursor.close();
    }
    
    //-----------------------------------------------------------------
    // 处理搜索文字
    //-----------------------------------------------------------------
  
    @Override
    public void addItem(IItem _word)
    { 
        // New items go to the top of the list and mark it as changed.
        mData.add(0, _word);
        mChanged = true;
        this.notifyDataSetChanged();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        
    }
    @Override
    public void afterTextChanged(Editable s)
    {
         
    }
     
    //***************************************************************** 
    public static AdapterDBSearch create(JSONObject _ob, App   _parent)
    {  
        // The node's "path" value is appended to the app's base path with no separator added.
        String path = _parent.path() + LibJson.getString(_ob, "path");
        List<IItem> data  = LibFile.readFile(path); 
        AdapterDBSearch adapter = new AdapterDBSearch(_ob, _parent, data);
        return adapter;
    } 
    
    private AdapterDBSearch(JSONObject _ob, App _parent, List<IItem> _data)
    { 
        super(_parent, App.R_layout_list, _data);  
        mRoot = _ob;
        mParent = _parent; 
        mData   = _data;
        
        // "sql" and "sqlc" are the two search statements chosen in onClick, and "sql2" is the
        // delete prefix used by del.
        mSql    = LibJson.getString(_ob, "sql"); 
        mSql2   = LibJson.getString(_ob, "sql2"); 
        mSqlc   = LibJson.getString(_ob, "sqlc");
    } 
    
    @Override
    public void removeItem(IItem _word)
    {
        remove(_word); 
        this.notifyDataSetChanged();
        mChanged = true;
    }
    @Override
    public int getCur()
    {
        return mCur;
    }
    @Override
    public String getName()
    {
        return LibJson.getString(this.mRoot, "name");
    } 
}
