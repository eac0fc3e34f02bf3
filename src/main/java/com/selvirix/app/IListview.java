/*
 * Contract for a list screen of IItem entries, which tracks a current selection, adds and removes
 * items, and saves or restores its state through SharedPreferences under an integer id.
 */
package com.selvirix.app;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

public interface IListview {
     void dataChanged();

     void read(int _id, SharedPreferences _p);

     void save(int _id, SharedPreferences.Editor _editor);

     String getName();

     ListView getListView();

     IItem getItem(int _index);

     int getCount();

     void setSelect(int _num);

     int getCur();

     View getView();

     void goback();

     void addItem(IItem _item);

     void removeItem(IItem _item);
}
