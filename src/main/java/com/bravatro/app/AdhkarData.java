/*
 * Loads the adhkar categories from the bundled data/adhkar.json on first use and keeps them for
 * the life of the process; all is synchronized so concurrent first calls parse the file only once.
 */
package com.bravatro.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdhkarData {

    public static class Item { public String text; public int repeat; }
    public static class Cat { public String title; public List<Item> items = new ArrayList<>(); }

    private static List<Cat> cats;

    public static synchronized List<Cat> all(Context ctx) {
        if (cats != null) return cats;
        List<Cat> out = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(QuranData.readAsset(ctx, "data/adhkar.json"));
            JSONArray a = root.getJSONArray("cats");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                Cat c = new Cat();
                c.title = o.getString("title");
                JSONArray items = o.getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject it = items.getJSONObject(j);
                    Item item = new Item();
                    item.text = it.getString("t");
                    // A missing, zero or negative r becomes 1, so every item needs at least one
                    // tap.
                    item.repeat = Math.max(1, it.optInt("r", 1));
                    c.items.add(item);
                }
                out.add(c);
            }
        } catch (Exception ignored) {}
        // On a parse error the categories completed so far become the cached result, and the file
        // is not read again.
        cats = out;
        return cats;
    }
}
