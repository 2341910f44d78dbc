// Stand-in for the One Tap sign-in client. There is no One Tap UI here, so beginSignIn fails; a
// result is read as Google sign-in's is, from the extra GoogleSignIn.EXTRA_ACCOUNT_ID.
package com.google.android.gms.auth.api.identity;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public class SignInClient {
    SignInClient() {
    }

    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        return new Task<BeginSignInResult>().setException(new ApiException(CommonStatusCodes.CANCELED));
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        String id = data == null ? null : data.getStringExtra(GoogleSignIn.EXTRA_ACCOUNT_ID);
        if (id == null) {
            throw new ApiException(CommonStatusCodes.CANCELED);
        }
        return new SignInCredential(id);
    }
}
