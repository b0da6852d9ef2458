/*
 * Stand-in for Firebase Remote Config (not served by Maven Central), with the members the app calls:
 * setConfigSettingsAsync, setDefaultsAsync (the in-app defaults), fetchAndActivate and getString.
 * The "fetched" values come from this machine's settings: the Java system
 * properties "remoteconfig.<key>" (README's start command and the tests point remoteconfig.base_url at
 * the backend stand-in); a key with no such property keeps its default.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The settings are dropped here, unlike Firebase, which applies them.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.putAll(defaults);
        return Tasks.forResult(null);
    }

    /**
     * Answers true whenever any remoteconfig property exists, even with unchanged values, unlike
     * Firebase, which answers false when nothing new was activated.
     */
    public Task<Boolean> fetchAndActivate() {
        active.clear();
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("remoteconfig.")) {
                active.put(key.substring("remoteconfig.".length()), System.getProperty(key));
            }
        }
        return Tasks.forResult(!active.isEmpty());
    }

    public String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
