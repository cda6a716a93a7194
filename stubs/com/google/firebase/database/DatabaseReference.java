/*
 * Stand-in for Firebase's DatabaseReference: a path in the tree, read over HTTP as
 * <base>/<path>.json on a background thread; the listener is called on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class DatabaseReference {
    /** Listeners removed through any reference: each load here adds a listener of its own, so one set serves every path. */
    private static final Set<ValueEventListener> REMOVED =
            Collections.newSetFromMap(new WeakHashMap<ValueEventListener, Boolean>());

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(path + "/" + childPath);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        read(listener);
    }

    /** The stand-in has no live connection: the listener is called once, as for a single event. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        read(listener);
        return listener;
    }

    /** A removed listener is called no more, even by a read still under way. */
    public void removeEventListener(ValueEventListener listener) {
        REMOVED.add(listener);
    }

    private void read(final ValueEventListener listener) {
        REMOVED.remove(listener);
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final DataSnapshot snapshot = new DataSnapshot(fetch());
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (REMOVED.contains(listener)) {
                                return;
                            }
                            listener.onDataChange(snapshot);
                        }
                    });
                } catch (final Exception e) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (REMOVED.contains(listener)) {
                                return;
                            }
                            listener.onCancelled(DatabaseError.fromException(e));
                        }
                    });
                }
            }
        }).start();
    }

    private JsonElement fetch() throws Exception {
        String base = System.getProperty(FirebaseDatabase.URL_PROPERTY);
        if (base == null) {
            throw new IllegalStateException("no database URL: set " + FirebaseDatabase.URL_PROPERTY);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base.replaceAll("/+$", "") + "/" + path + ".json").openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (FileNotFoundException absent) {
            // a path that holds nothing reads as null, as in the REST API
            return JsonNull.INSTANCE;
        } finally {
            connection.disconnect();
        }
    }
}
