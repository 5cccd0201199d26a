/*
 * Wraps one SharedPreferences file, opened by name from SdkManager.application, with one-call
 * setters. getInstance keeps that file behind a SoftReference in a static map, so repeated calls
 * reuse it until the garbage collector clears the reference. Each call still returns a new wrapper
 * around the shared file. The static block builds three key prefixes that end with the value of
 * TimeUtils.formatNow at class load, so they stay fixed until the process restarts.
 */
package app.support;

import Strings.StringDecoder;

import ad.banner.SdkManager;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class PreferenceStore {
    public static final String PREFS_NAME = StringDecoder.decode("", "");
    public static final String KEY_SHOW_COUNT = StringDecoder.decode("", "");
    public static final String PREF_KEY_CURRENT_PLAY = StringDecoder.decode("", "");
    public static final String PREF_KEY_APP_PLAY_COUNT_SPLASH = StringDecoder.decode("", "");
    public static final String KEY_PREFIX_A;
    public static final String KEY_PREFIX_B;
    public static final String KEY_PREFIX_C;

    /**
     * Maps a preferences file name to a SoftReference of its SharedPreferences; this class only
     * ever stores the entry for PREFS_NAME.
     */
    public static final HashMap cache;

    public final SharedPreferences preferences;

    static {
        // Decoded values below are not kept
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        // Each prefix captures formatNow once, here, so later calls to the prefixes never pick up
        // a newer time.
        KEY_PREFIX_A = StringDecoder.decode("", "") + TimeUtils.formatNow();
        KEY_PREFIX_B = StringDecoder.decode("", "") + TimeUtils.formatNow();
        KEY_PREFIX_C = StringDecoder.decode("", "") + TimeUtils.formatNow();
        StringDecoder.decode("", "");
        TimeUtils.formatNow();
        cache = new HashMap();
    }

    public PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PreferenceStore getInstance() {
        String tag = PREFS_NAME;

        SharedPreferences sp = null;
        SoftReference ref;
        // The map entry can exist while its referent has already been cleared by the collector, in
        // which case sp stays null.
        if (cache.containsKey(tag) && (ref = (SoftReference) cache.get(tag)) != null) {
            sp = (SharedPreferences) ref.get();
        }

        // Reached on first use, or after the soft reference was cleared; the reopened file
        // replaces the stale entry. SdkManager.application must already be set, or this line
        // fails.
        if (sp == null) {
            sp = SdkManager.application.getSharedPreferences(tag, Context.MODE_PRIVATE);
            cache.put(tag, new SoftReference(sp));
        }

        return new PreferenceStore(sp);
    }

    /**
     * Argument order differs between setters: putString takes the key first, the others take the
     * value first. Each apply() updates memory at once and writes to disk in the background
     * without reporting a result.
     */
    public void putFloat(float value, String key) {
        preferences.edit().putFloat(key, value).apply();
    }

    public void putInt(int value, String key) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(boolean value, String key) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
