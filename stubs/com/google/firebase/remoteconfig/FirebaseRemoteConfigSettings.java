// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (Firebase is not served
// here): how long fetched values stay fresh before a new fetch reads the source again.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    static final long DEFAULT_MINIMUM_FETCH_INTERVAL_SECONDS = 12 * 60 * 60;

    /**
     * Firebase's settings also hold a fetch timeout; this stub keeps only the minimum fetch
     * interval.
     */
    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        this.minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public long getMinimumFetchIntervalInSeconds() {
        return minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        private long minimumFetchIntervalInSeconds = DEFAULT_MINIMUM_FETCH_INTERVAL_SECONDS;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            if (seconds < 0) {
                throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. "
                        + seconds + " is an invalid argument");
            }
            this.minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
