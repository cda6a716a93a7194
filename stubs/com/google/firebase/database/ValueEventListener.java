/* Stand-in for Firebase's ValueEventListener: the callbacks of a read. */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
