// Stand-in for the Firebase 2.x Android client (com.firebase:firebase-client-android): its server and
// password sign-in can't be had here; an in-memory database kept in this process.
package com.firebase.client;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(FirebaseError error);
}
