/* Stand-in for Firebase's DatabaseError: why a read failed. */
package com.google.firebase.database;

public class DatabaseError {
    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError();
    }
}
