// Stand-in for Facebook's login manager: there is no Facebook app or server here.
// logInWithReadPermissions starts the login page for a result with REQUEST_CODE; the result is read
// back through the CallbackManager: RESULT_OK with the user's id (EXTRA_USER_ID) and friend ids
// (EXTRA_FRIEND_IDS, a String[]; none when the user declined the friends permission) makes a token
// for that user current and succeeds, an error message (EXTRA_ERROR) or a result without a user
// fails, and RESULT_CANCELED cancels. logOut() logs out.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
    public static final int REQUEST_CODE = 0xface;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_FRIEND_IDS = "friend_ids";
    public static final String EXTRA_ERROR = "error";
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
            if (error == null && resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (error == null && resultCode == Activity.RESULT_OK && userId != null) {
                String[] friendIds = data.getStringArrayExtra(EXTRA_FRIEND_IDS);
                AccessToken.setCurrentAccessToken(new AccessToken(userId,
                        friendIds == null ? null : Arrays.asList(friendIds),
                        new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS)));
                callback.onSuccess(new LoginResult());
            } else {
                callback.onError(new FacebookException(error != null ? error : "login gave no user"));
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
