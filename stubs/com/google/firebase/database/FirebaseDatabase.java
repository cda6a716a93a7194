/*
 * Stand-in for the Firebase Realtime Database client (firebase-database is not served). It reads
 * the tree over HTTP in the database's REST form, <base>/<path>.json, from the base URL given by
 * the Java system property "firebase.database.url" (e.g. http://127.0.0.1:8765, the data server
 * of stubs/data; see the README). Each listener gets one read: there are no live updates.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    public static final String URL_PROPERTY = "firebase.database.url";

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
