// Stand-in for the Google sign-in client: its page is an intent for the activity to start, and
// the other calls work on the last signed-in account that GoogleSignIn keeps.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /** Succeeds with the last signed-in account; without one the user must sign in on the page. */
    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.lastAccount == null) {
            return new Task<GoogleSignInAccount>().setException(new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED));
        }
        return new Task<GoogleSignInAccount>().setResult(GoogleSignIn.lastAccount);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return new Task<Void>().setResult(null);
    }

    public Task<Void> revokeAccess() {
        return signOut();
    }
}
