/*
 * Signs players in with Twitter through Firebase Authentication's OAuth provider and reports
 * either the Firebase user id or a failure to script as TwitterUtil calls on the GL thread. init
 * must run first, because it creates the provider builder that a fresh sign-in uses. login first
 * finishes any sign-in that Firebase already has pending and starts a new provider flow only when
 * none is pending. Both paths track the same analysis events and send the same script calls.
 * logout only signs out of Firebase and sends nothing to script.
 */
package org.cocos2dx.javascript.login;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthProvider;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.analysis.ThinkingDataManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class TwitterManager {

    private static String TAG = "TwitterManager";
    private static TwitterManager instance = null;

    /**
     * Null until init; signInWithProvider calls build on it, so login without a pending result
     * needs init first.
     */
    private OAuthProvider.Builder provider = null;

    public void init() {
        provider = OAuthProvider.newBuilder("twitter.com");
    }

    /**
     * Results arrive asynchronously through the listeners; nothing is returned to the caller.
     */
    public static void login() {
        getInstance().getPendingAuthResult();
    }

    public static void logout() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * getPendingAuthResult returns null when no sign-in is in progress, and that null is what
     * selects a fresh provider flow.
     */
    private void getPendingAuthResult() {
        Task<AuthResult> pendingResultTask = FirebaseAuth.getInstance().getPendingAuthResult();
        if (pendingResultTask != null) {
            // There's something already here! Finish the sign-in for your user.
            pendingResultTask.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                void handleSignInSuccess(AuthResult res) {
                    Log.d(TAG, "login onSuccess");
                    // The user comes from getCurrentUser rather than from the AuthResult; its uid
                    // is read here so the GL-thread lambda receives a plain string.
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    ThinkingDataManager.getInstance().trackLogin("login_twitter_onSuccess");
                    String userId = user.getUid();
                    AppActivity.getAppActivity().runOnGLThread(() -> notifyLoginSuccess(userId));
                }

                @Override
                public void onSuccess(AuthResult authResult) {
                    handleSignInSuccess(authResult);
                }

                private static void notifyLoginSuccess(String userId) {
                    // The uid is placed inside a single-quoted JavaScript string literal.
                    String js = "TwitterUtil.onLoginSuccess('" + userId + "');";
                    Cocos2dxJavascriptJavaBridge.evalString(js);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.d(TAG, "login onFailure");
                    // Failure sends only the event name to tracking; the exception is not
                    // recorded, only logged as a fixed message.
                    ThinkingDataManager.getInstance().trackLogin("login_twitter_onFailure");
                    AppActivity.getAppActivity().runOnGLThread(() -> notifyLoginFailure());
                }

                private static void notifyLoginFailure() {
                    String js = "TwitterUtil.onLoginFailure();";
                    Cocos2dxJavascriptJavaBridge.evalString(js);
                }
            });
        } else {
            // There's no pending result so you need to start the sign-in flow.
            signInWithProvider(provider);
        }
    }

    /**
     * Builds a fresh OAuthProvider from the shared builder on each call and opens the provider
     * sign-in over the app activity. The listeners repeat those of the pending path, so script
     * cannot tell which path succeeded.
     */
    private void signInWithProvider(OAuthProvider.Builder provider) {
        FirebaseAuth.getInstance().startActivityForSignInWithProvider(AppActivity.getAppActivity(), provider.build())
                .addOnSuccessListener(
                        new OnSuccessListener<AuthResult>() {
                            void handleSignInSuccess(AuthResult res) {
                                Log.d(TAG, "login onSuccess");
                                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                ThinkingDataManager.getInstance().trackLogin("login_twitter_onSuccess");
                                // Same as the pending path: the uid is taken from Firebase's
                                // current user after success and handed to the GL thread as a
                                // string.
                                String userId = user.getUid();
                                AppActivity.getAppActivity().runOnGLThread(() -> notifyLoginSuccess(userId));
                            }

                            @Override
                            public void onSuccess(AuthResult authResult) {
                                handleSignInSuccess(authResult);
                            }

                            private static void notifyLoginSuccess(String userId) {
                                String js = "TwitterUtil.onLoginSuccess('" + userId + "');";
                                Cocos2dxJavascriptJavaBridge.evalString(js);
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.d(TAG, "login onFailure");
                                ThinkingDataManager.getInstance().trackLogin("login_twitter_onFailure");
                                AppActivity.getAppActivity().runOnGLThread(() -> notifyLoginFailure());
                            }

                            private static void notifyLoginFailure() {
                                String js = "TwitterUtil.onLoginFailure();";
                                Cocos2dxJavascriptJavaBridge.evalString(js);
                            }
                        });
    }

    // Singleton
    public static TwitterManager getInstance() {
        // Created on first call; the provider builder set by init is shared by every later login.
        if (instance == null) {
            instance = new TwitterManager();
        }
        return instance;
    }
}
