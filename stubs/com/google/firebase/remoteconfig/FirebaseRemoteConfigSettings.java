/*
 * Stand-in for Firebase Remote Config's settings (not served by Maven Central), with the member names
 * the app calls: Builder.d(seconds) is the minimum fetch interval, which the stand-in, reading local
 * settings on every fetch, does not need.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder d(long minimumFetchIntervalSeconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
