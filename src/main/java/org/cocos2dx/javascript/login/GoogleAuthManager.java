/*
 * Signs players in with Google through two paths, the GoogleSignInClient account chooser and One
 * Tap via SignInClient, and reports results to script as PlatformAuthUtil calls run on the GL
 * thread. init must run first because it builds both clients and the One Tap request. login
 * chooses the path from showOneTapUI and launches the UI with request code 2. The hosting activity
 * then passes the result into onActivityResult, which decodes it according to the same flag, so
 * the flag must not change between launch and result. checkLogin, getInfo and logout work on the
 * stored account without showing UI, and login outcomes are recorded by the analysis manager.
 */
package org.cocos2dx.javascript.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.analysis.ThinkingDataManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GoogleAuthManager {

    private static String TAG = "GoogleAuthManager";
    private static GoogleAuthManager instance = null;

    /**
     * Null until init; every method that uses it needs init to have run first.
     */
    private GoogleSignInClient googleSignInClient = null;

    private SignInClient oneTapClient;
    private BeginSignInRequest signInRequest;

    /**
     * Selects the path in both login and onActivityResult: false means the classic chooser, true
     * means One Tap.
     */
    private boolean showOneTapUI = false;

    public void init(Context context) {
        // Builds the One Tap client and request and the classic client from the same context; none
        // of them starts sign-in on its own.
        oneTapClient = Identity.getSignInClient(context);

        // The One Tap request accepts both saved passwords and Google ID tokens for the given
        // server client id.
        signInRequest = BeginSignInRequest.builder()
                .setPasswordRequestOptions(BeginSignInRequest.PasswordRequestOptions.builder()
                        .setSupported(true)
                        .build())
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                        // Only show accounts previously used to sign in.
                        .setFilterByAuthorizedAccounts(true)
                        .build())
                .build();

        // Default sign-in plus the email scope; getId on the resulting account supplies the person
        // id used by checkLogin and getInfo.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    /**
     * requestCode and resultCode are not examined; the intent is decoded by the path that
     * showOneTapUI selects. Success is reported without an id, so script gets the id through
     * getInfo or checkLogin. Only ApiException is caught here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            String personId = "";
            if (!showOneTapUI) {
                // getResult(ApiException.class) rethrows the ApiException carried by a failed
                // task, so a cancelled or failed chooser lands in the catch block.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);

                personId = account.getId();
                Log.d(TAG, "personId: " + personId);
            } else {
                // Decoding a One Tap result also throws ApiException on failure; the credential id
                // is only logged here.
                SignInCredential googleCredential = oneTapClient.getSignInCredentialFromIntent(data);
                String username = googleCredential.getId();
                Log.d(TAG, "username: " + username);
            }

            ThinkingDataManager.getInstance().trackLogin("login_gg_onSuccess");
            AppActivity.getAppActivity().runOnGLThread(() -> {
                String js = "PlatformAuthUtil.onLoginSuccess();";
                Cocos2dxJavascriptJavaBridge.evalString(js);
            });
        } catch (ApiException e) {
            // The status code only chooses the log line, and CANCELED also clears the One Tap
            // flag; every case then tracks the failure and tells script onLoginFail.
            switch (e.getStatusCode()) {
                case CommonStatusCodes.CANCELED:
                    Log.d(TAG, "One-tap dialog was closed.");
                    // Don't re-prompt the user.
                    showOneTapUI = false;
                    break;
                case CommonStatusCodes.NETWORK_ERROR:
                    Log.d(TAG, "One-tap encountered a network error.");
                    break;
                default:
                    Log.d(TAG, "Couldn't get credential from result." + e.getLocalizedMessage());
                    break;
            }

            ThinkingDataManager.getInstance().trackLogin("login_gg_onError");
            ThinkingDataManager.getInstance().trackException("login_gg", e);
            AppActivity.getAppActivity().runOnGLThread(() -> {
                String js = "PlatformAuthUtil.onLoginFail();";
                Cocos2dxJavascriptJavaBridge.evalString(js);
            });
        }
    }

    /**
     * Routes to the chooser or to One Tap; the result comes back later through onActivityResult,
     * not as a return value.
     */
    public static void login() {
        if (!getInstance().showOneTapUI) {
            getInstance().showLogin();
        } else {
            getInstance().showOneTapLogin();
        }
    }

    /**
     * Static entry points delegate to the shared instance, so init must have been called on
     * getInstance() before them.
     */
    public static void checkLogin() {
        getInstance().checkSilentLogin();
    }

    public static void getInfo() {
        getInstance().getAccountInfo();
    }

    public static void logout() {
        getInstance().signOut();
    }

    /**
     * Tries to restore the account without UI. A failed task or a null account tells script
     * onLogout, while a found account sends its id through onGetInfoSuccess, the same call that
     * getInfo uses.
     */
    private void checkSilentLogin() {
        Task<GoogleSignInAccount> task = googleSignInClient.silentSignIn();
        task.addOnCompleteListener(complete -> {
            if (complete.isSuccessful()) {
                Log.d(TAG, "checkSilentLogin success.");
                GoogleSignInAccount acc = complete.getResult();
                boolean isLogin = (acc != null);

                if (!isLogin) {
                    // not login.
                    AppActivity.getAppActivity().runOnGLThread(() -> {
                        String js = "PlatformAuthUtil.onLogout();";
                        Cocos2dxJavascriptJavaBridge.evalString(js);
                    });
                } else {
                    // already logged in.
                    String personId = acc.getId();
                    Log.d(TAG, "personId: " + personId);
                    AppActivity.getAppActivity().runOnGLThread(() -> {
                        // The id is placed inside a single-quoted JavaScript string literal.
                        String js = "PlatformAuthUtil.onGetInfoSuccess('" + personId + "');";
                        Cocos2dxJavascriptJavaBridge.evalString(js);
                    });
                }
            } else {
                // Player will need to sign-in explicitly using via UI
                Log.d(TAG, "checkSilentLogin fail.");
                AppActivity.getAppActivity().runOnGLThread(() -> {
                    String js = "PlatformAuthUtil.onLogout();";
                    Cocos2dxJavascriptJavaBridge.evalString(js);
                });
            }
        });
    }

    /**
     * Reads the last signed-in account that GoogleSignIn keeps cached, without a network request,
     * and reports onGetInfoFail when there is none.
     */
    private void getAccountInfo() {
        GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(AppActivity.getAppActivity());
        boolean isLogin = (acc != null);
        if (isLogin) {
            String personId = acc.getId();
            Log.d(TAG, "personId: " + personId);
            AppActivity.getAppActivity().runOnGLThread(() -> {
                String js = "PlatformAuthUtil.onGetInfoSuccess('" + personId + "');";
                Cocos2dxJavascriptJavaBridge.evalString(js);
            });
        } else {
            AppActivity.getAppActivity().runOnGLThread(() -> {
                String js = "PlatformAuthUtil.onGetInfoFail();";
                Cocos2dxJavascriptJavaBridge.evalString(js);
            });
        }
    }

    /**
     * Same cached-account check as getAccountInfo, returned as a boolean instead of a script
     * callback.
     */
    private boolean isLogin() {
        GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(AppActivity.getAppActivity());
        if (acc != null) {
            return true;
        }
        return false;
    }

    /**
     * Launches the chooser through the helper with request code 2, the same code the One Tap path
     * uses, so onActivityResult separates the two by the flag rather than by code.
     */
    private void showLogin() {
        // should check error cb.
        Intent signInIntent = googleSignInClient.getSignInIntent();
        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(AppActivity.getAppActivity(), signInIntent, 2);
    }

    /**
     * beginSignIn runs asynchronously. On success the returned pending intent is started with
     * request code 2; if starting it throws, the error is only logged and script gets no callback.
     * If beginSignIn itself fails, script is told onLoginFail.
     */
    private void showOneTapLogin() {
        // should check error cb.
        oneTapClient.beginSignIn(signInRequest)
                .addOnSuccessListener(AppActivity.getAppActivity(), new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult result) {
                        try {
                            AppActivity.getAppActivity().startIntentSenderForResult(
                                    result.getPendingIntent().getIntentSender(), 2, null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            Log.d(TAG, "Couldn't start One Tap UI: "
                                    + e.getLocalizedMessage());
                        }
                    }
                })
                .addOnFailureListener(AppActivity.getAppActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(TAG, e.getLocalizedMessage());

                        AppActivity.getAppActivity().runOnGLThread(() -> {
                            String js = "PlatformAuthUtil.onLoginFail();";
                            Cocos2dxJavascriptJavaBridge.evalString(js);
                        });
                    }
                });
    }

    /**
     * Disconnects the app from the account; completion is only logged and script is not notified.
     */
    private void revokeAccess() {
        googleSignInClient.revokeAccess()
                .addOnCompleteListener(AppActivity.getAppActivity(), new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        Log.d(TAG, "revokeAccess onComplete");
                    }
                });
    }

    /**
     * Signs out first and then revokes access. onComplete runs whether sign-out succeeded or
     * failed, so revocation is always attempted; no script callback is sent.
     */
    private void signOut() {
        googleSignInClient.signOut()
                .addOnCompleteListener(AppActivity.getAppActivity(), new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        Log.d(TAG, "signOut onComplete");
                        revokeAccess();
                    }
                });
    }

    // Singleton
    public static GoogleAuthManager getInstance() {
        // Created on first call; the clients and the flag live on this one instance.
        if (instance == null) {
            instance = new GoogleAuthManager();
        }
        return instance;
    }

    /**
     * Logs the call and returns without starting anything when the intent is null. Otherwise it
     * passes the intent to BrandSafetyUtils.detectAdClick and then starts it with
     * startActivityForResult on the given activity and request code.
     */
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int requestCode){Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");if (intent == null) return;BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");activity.startActivityForResult(intent,requestCode);}
}
