// Stand-in for a Firebase user: j() gives the user id.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String j() {
        return uid;
    }
}
