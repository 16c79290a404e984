/*
 * Stores and reads values in the "adloop_session" preferences file through one lazily created
 * shared instance, the same file Setting opens. Objects are written as JSON with Gson using a
 * caller-supplied Type and parsed back with that Type, while strings and booleans go in directly.
 * defaultPreferences(Context) must succeed once before the no-argument overload returns an
 * instance.
 */
package com.veldaro.adlooplibrary;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class AppPreferences {
    /**
     * Static, so it is set by the single constructor call and read by every instance method.
     */
    private static SharedPreferences sharedPreferences;
    public static final String PRE_KEY = "adloop_session";
    public static final String KEY_AD_LIST = "AdLoopAdList";

    private static AppPreferences defaultService;

    private AppPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PRE_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance on the first call with a non-null context. A null context before that
     * returns null, and later calls ignore the context.
     */
    public static AppPreferences defaultPreferences(Context context) {
        if (defaultService == null && context != null) {
            defaultService = new AppPreferences(context);
        }
        return defaultService;
    }

    public static AppPreferences defaultPreferences() {
        return defaultService;
    }

    public void setObject(String key, Object value, Type type) {
        Gson gson = new Gson();
        String json = gson.toJson(value, type);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Returns null both when the key is missing and when it holds an empty string, since both read
     * as "" here.
     */
    public Object getObject(String key, Type type) {
        Gson gson = new Gson();
        String json = sharedPreferences.getString(key, "");
        Object object = null;
        if (!json.equals("")) {
            object = gson.fromJson(json, type);
        }

        return object;
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void removeKey(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public boolean isContain(String key) {
        return sharedPreferences.contains(key);
    }

    /**
     * Unlike getObject, this treats a stored empty string as present and returns false for it.
     */
    public Boolean isObjectNull(String key) {
        String json = sharedPreferences.getString(key, null);
        return (json == null);
    }
}
