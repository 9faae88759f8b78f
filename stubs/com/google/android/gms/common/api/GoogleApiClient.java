// Stand-in for Google Play services (not served here): a games client that signs in at once and
// keeps what the game sends it (see Games) in memory.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Calls each registered callback's onConnected(null) directly inside connect, unlike Play
 * services, which connects asynchronously and reports later; the Builder ignores its context,
 * failure listeners, APIs and scopes.
 */
public final class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private boolean connected;
    /** Best score per leaderboard id, and the unlocked achievement ids. */
    public final Map<String, Long> scores = new HashMap<>();
    public final Set<String> unlocked = new LinkedHashSet<>();

    public synchronized void connect() {
        if (connected)
            return;
        connected = true;
        for (ConnectionCallbacks c : callbacks)
            c.onConnected(null);
    }

    public synchronized void disconnect() {
        connected = false;
    }

    public synchronized boolean isConnected() {
        return connected;
    }
}
