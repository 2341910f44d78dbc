// Stand-in for the Identity entry point of Google One Tap sign-in.
package com.google.android.gms.auth.api.identity;

import android.content.Context;

public class Identity {
    public static SignInClient getSignInClient(Context context) {
        return new SignInClient();
    }
}
