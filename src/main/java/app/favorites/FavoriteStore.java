/*
 * Keeps favorites as pairs of menu index and item index, both in a static in-memory map and in the
 * "FavoritePreferences" shared preferences, where each pair is a key "<menu>_<item>". Adding and
 * removing write the preference key, update the map and set a changed flag. buildItems clears that
 * flag when it turns the map into SearchEntry objects through MenuUtils.getItem. load must run
 * before buildItems for persisted favorites to appear; until the map exists, buildItems returns
 * null.
 */
package app.favorites;

import android.content.Context;
import android.content.SharedPreferences;

import app.search.SearchEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nan.mathstudio.step.menu.MenuUtils;

public class FavoriteStore {
    // Menu index -> favorite item indexes; persisted as "<menu>_<item>" keys in "FavoritePreferences"
    private static Map<Integer, List<Integer>> favorites;
    /**
     * Set by every cache add or remove and cleared only by buildItems; callers poll it through
     * hasChanges.
     */
    private static boolean changed;


    public static void add2(int menuIndex, int itemIndex, Context context){
        // With a null context nothing is stored, neither in preferences nor in the cache.
        if(context != null) {
            SharedPreferences prefs = context.getSharedPreferences("FavoritePreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();

            // For menu 3 and item 7 the key is "3_7"; loadFromPreferences reads back only the
            // keys, not the stored value 1.
            edit.putInt(String.valueOf(menuIndex) + "_" + String.valueOf(itemIndex), 1);
            edit.apply();

            addToCache(menuIndex, itemIndex);
        }
    }

    public static void addFavorite(int menuIndex, int itemIndex, Context context) { add2(menuIndex, itemIndex, context); }

    private static void addToCache(int menuIndex, int itemIndex) {
        if(favorites == null) {
            favorites = new HashMap<>();
        }
        if(favorites.containsKey(menuIndex)) {
            if(favorites.get(menuIndex) == null) {
                favorites.put(menuIndex, new ArrayList<Integer>());
            }
            // Duplicates are skipped, but changed is still set below.
            if(!favorites.get(menuIndex).contains(itemIndex)) {
                favorites.get(menuIndex).add(itemIndex);
            }
        } else {
            favorites.put(menuIndex, new ArrayList<Integer>());
            favorites.get(menuIndex).add(itemIndex);
        }
        changed = true;
    }


    public static boolean hasChanges() {
        return changed;
    }


    public static List<SearchEntry> buildItems() {
        if(favorites == null) {
            return null;
        } else {
            List<SearchEntry> items = new ArrayList<>();
            // HashMap key order is unspecified, so the entries follow no fixed menu order.
            for (int fav: favorites.keySet()) {
                for(int item : favorites.get(fav)) {
                    items.add(MenuUtils.getItem(fav, item));
                }
            }
            changed = false;
            return items;
        }
    }

    public static void load(Context context){
        loadFromPreferences(context);
    }

    public static void reload(Context context) { load(context); }

    public static boolean isFavorite(int menuIndex, int itemIndex) {
        if(favorites == null || favorites.size() == 0) {
            return false;
        } else {
            if(!favorites.containsKey(menuIndex))
                return false;
            else {
                // addToCache always stores a list under each key it adds, so get does not return
                // null here.
                return favorites.get(menuIndex).contains(itemIndex);
            }
        }
    }

    private static void loadFromPreferences(Context context) {


        SharedPreferences prefs = context.getSharedPreferences("FavoritePreferences", Context.MODE_PRIVATE);
        if(prefs != null) {
            // The map is replaced, not merged, so reloading drops cache entries whose keys are no
            // longer in preferences.
            favorites = new HashMap<>();
            for(String item : prefs.getAll().keySet()) {
                // A key "3_7" yields menu 3 and item 7; a key without an underscore, or with
                // non-numeric parts, makes this parsing throw.
                String[] keyPair = item.split("_");
                int menuIndex = Integer.parseInt(keyPair[0]);
                int itemIndex = Integer.parseInt(keyPair[1]);
                addToCache(menuIndex, itemIndex);
            }
        }
    }

    public static void remove2(int menuIndex, int itemIndex, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("FavoritePreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove(String.valueOf(menuIndex) + "_" + String.valueOf(itemIndex));
        edit.apply();

        removeFromCache(menuIndex, itemIndex);
    }

    public static void removeFavorite(int menuIndex, int itemIndex, Context context) { remove2(menuIndex, itemIndex, context); }

    private static void removeFromCache(int menuIndex, int itemIndex) {
        if(favorites == null) return;

        if(favorites.containsKey(menuIndex)) {
            // Integer.valueOf makes this remove by value rather than by index; the menu's list
            // stays in the map even once it is empty.
            favorites.get(menuIndex).remove(Integer.valueOf(itemIndex));
        }

        changed = true;
    }
}
