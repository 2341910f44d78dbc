// Stand-in for Google sign-in: there is no Google account service here. The sign-in page's result
// carries the chosen account's id as the extra EXTRA_ACCOUNT_ID (a test puts it there); the
// account read from it is remembered as the last signed in until sign-out or revoke.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String EXTRA_ACCOUNT_ID = "account_id";
    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** Fails with CANCELED when the result has no account, as when the user closed the page. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (id == null) {
            return new Task<GoogleSignInAccount>().setException(new ApiException(CommonStatusCodes.CANCELED));
        }
        lastAccount = new GoogleSignInAccount(id);
        return new Task<GoogleSignInAccount>().setResult(lastAccount);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }
}
