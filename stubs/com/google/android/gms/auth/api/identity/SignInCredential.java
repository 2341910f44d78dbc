// Stand-in for a One Tap credential: only its id.
package com.google.android.gms.auth.api.identity;

public class SignInCredential {
    private final String id;

    SignInCredential(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
