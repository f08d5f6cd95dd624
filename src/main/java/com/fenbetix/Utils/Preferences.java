/*
 * A lazily created singleton over the default SharedPreferences of Global's context. The
 * preferences are fetched on each access, so Global.onCreate must have run first. The SIP
 * credentials are plain strings that default to empty. The favourites round-trip through one JSON
 * array string under favourite_list: setFavouriteList writes it, and getFavouriteList parses it
 * back into new Contactpj objects.
 */
package com.fenbetix.Utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenbetix.Pojo.Contactpj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored values: SIP credentials and the favourites (a JSON array of Contactpj fields).
 */
public class Preferences {

    private static final String SIP_USERNAME = "sip_username";
    private static final String SIP_PASSWORD = "sip_password";
    private static final String FAVOURITE_LIST = "favourite_list";
    private static Preferences instance;

    public static Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(Global.getAppContext());
    }

    public String getSip_username() {
        return prefs().getString(SIP_USERNAME, "");
    }

    public void setSip_username(String username) {
        setPrefByKey(SIP_USERNAME, username);
    }

    public String getSip_password() {
        return prefs().getString(SIP_PASSWORD, "");
    }

    public void setSip_password(String password) {
        setPrefByKey(SIP_PASSWORD, password);
    }

    public void setPrefByKey(String key, String value) {
        // apply writes to disk in the background, but the new value can be read from prefs at
        // once.
        prefs().edit().putString(key, value).apply();
    }

    /** The saved favourites, or null when none were saved. */
    public List<Contactpj> getFavouriteList() {
        String json = prefs().getString(FAVOURITE_LIST, null);
        if (json == null) {
            // A list that was never saved gives null, while a saved empty list is stored as "[]"
            // and reads back as an empty list, so callers can tell the two apart.
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<Contactpj> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Contactpj c = new Contactpj();
                // id and type are required: a missing one throws JSONException, which is rethrown
                // as IllegalStateException. The string fields may be absent and then read as null,
                // but a value that is not a string would fail the cast.
                c.setId(o.getLong("id"));
                c.setDisplayName((String) o.opt("displayName"));
                c.setDisplayNumber((String) o.opt("displayNumber"));
                c.setDisplayImage((String) o.opt("displayImage"));
                c.setHeader((String) o.opt("header"));
                c.setType(o.getInt("type"));
                list.add(c);
            }
            return list;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setFavouriteList(List<Contactpj> list) {
        JSONArray array = new JSONArray();
        try {
            // Example: a favourite with id 7, name "Ann", number "555", type 0 and no image or
            // header is stored as [{"id":7,"displayName":"Ann","displayNumber":"555","type":0}].
            for (Contactpj c : list) {
                // A null value leaves its key out, and opt reads it back as null.
                array.put(new JSONObject()
                        .put("id", c.getId())
                        .put("displayName", c.getDisplayName())
                        .put("displayNumber", c.getDisplayNumber())
                        .put("displayImage", c.getDisplayImage())
                        .put("header", c.getHeader())
                        .put("type", c.getType()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setPrefByKey(FAVOURITE_LIST, array.toString());
    }
}
