/*
 * Turns API answer text into model lists with org.json. Each method fills its list in order and
 * stops at the first JSONException. It then logs the message under a fixed tag and returns the
 * items parsed so far, so a bad third element gives a two-item list.
 */
package com.my.tv.startfmmobile.utils;

import com.my.tv.startfmmobile.logging.DebugLog;
import com.my.tv.startfmmobile.models.CategoryItem;
import com.my.tv.startfmmobile.models.MediaItem;
import com.my.tv.startfmmobile.models.ShowItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the web API's answers: JSON arrays of objects. An answer that is no such array gives an
 * empty list.
 */
public class JsonParser {

    public static List<MediaItem> parseMediaItems(String response) {
        List<MediaItem> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Categories are built as CategoryItem but returned as MediaItem, so callers must
                // cast back to reach the id and name. The title is copied from the name so that
                // title rows can show it.
                CategoryItem item = new CategoryItem();
                item.setId(object.getString("id"));
                // parent_id is optional, and a missing key gives an empty string, whereas a
                // missing id or name ends the parse at this element.
                item.setParentId(object.optString("parent_id"));
                item.setName(object.getString("name"));
                item.setTitle(item.getName());
                items.add(item);
            }
        } catch (JSONException e) {
            DebugLog.log("json_categories", e.getMessage());
        }
        return items;
    }

    public static List<ShowItem> parseShows(String response) {
        List<ShowItem> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ShowItem item = new ShowItem();
                item.setId(object.getString("id"));
                // Shows need both an id and a title, and a missing one ends parsing at that
                // element.
                item.setTitle(object.getString("title"));
                items.add(item);
            }
        } catch (JSONException e) {
            DebugLog.log("json_shows", e.getMessage());
        }
        return items;
    }
}
