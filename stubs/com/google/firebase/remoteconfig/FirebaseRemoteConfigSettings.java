/*
 * Stand-in for Firebase Remote Config's settings (not served by Maven Central), with the members the
 * app calls: the minimum fetch interval, which the stand-in, reading local settings on every fetch,
 * does not need.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long minimumFetchIntervalSeconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
