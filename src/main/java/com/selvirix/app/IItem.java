/*
 * Contract for one list entry: indexed fields, display text, JSON form and click handling.
 */
package com.selvirix.app;

import org.json.JSONObject;

public interface IItem {
     String get(int _id);

     void set(int _id, String _word);

     String show();

     String toString();

     void onClick(IListview _parent);

     IListview getParent();

     JSONObject getJson();

     void setJson(JSONObject _ob);
}
