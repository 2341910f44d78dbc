/*
 * Bridges Facebook SDK login and a Graph profile lookup to the game's JavaScript layer. init
 * registers one login callback on a CallbackManager, and the hosting activity must pass its
 * results into onActivityResult, which forwards them to that manager. So init has to run before a
 * login result arrives, or the result is dropped. The static login, logout and getPlayerInfo read
 * the SDK's current access token. Every outcome that reaches script is posted with runOnGLThread
 * and evaluated as a FacebookUtil call through the JavaScript bridge, and login outcomes are also
 * recorded by the analysis manager.
 */
package org.cocos2dx.javascript.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.analysis.ThinkingDataManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookManager {

    private static String TAG = "FacebookManager";
    private static FacebookManager instance = null;

    /**
     * Stays null until init runs; onActivityResult checks for null, so results that arrive before
     * init are ignored.
     */
    private CallbackManager callbackManager = null;

    /**
     * Creates the manager that onActivityResult feeds and registers the login callback on the
     * shared LoginManager. Outcomes of the SDK login UI reach script only through this callback.
     */
    public void init() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            // The LoginResult is not read here; success is only tracked and signalled, and the
            // token is later taken from AccessToken.getCurrentAccessToken by getPlayerInfo.
            void handleLoginSuccess(LoginResult res) {
                Log.d(TAG, "login onSuccess");
                ThinkingDataManager.getInstance().trackLogin("login_fb_onSuccess");
                // Script evaluation is posted to the GL thread instead of being run on the thread
                // that delivers the SDK callback.
                AppActivity.getAppActivity().runOnGLThread(() -> notifyLoginSuccess());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "login onCancel");
                ThinkingDataManager.getInstance().trackLogin("login_fb_onCancel");
                AppActivity.getAppActivity().runOnGLThread(() -> notifyLoginCancel());
            }

            @Override
            public void onError(FacebookException e) {
                Log.d(TAG, "login onError");
                ThinkingDataManager.getInstance().trackLogin("login_fb_onError");
                // Errors record both a login event and the exception itself, so the cause can be
                // seen apart from the plain failure count.
                ThinkingDataManager.getInstance().trackException("login_fb", e);
                AppActivity.getAppActivity().runOnGLThread(() -> notifyLoginFail());
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginSuccess(loginResult);
            }

            // The notify helpers capture nothing and only evaluate fixed script strings, so each
            // one can be static.
            private static void notifyLoginSuccess() {
                String js = "FacebookUtil.onLoginSuccess();";
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }

            private static void notifyLoginCancel() {
                String js = "FacebookUtil.onLoginCancel();";
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }

            private static void notifyLoginFail() {
                String js = "FacebookUtil.onLoginFail();";
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

    /**
     * With a valid token the SDK UI is skipped and success is reported at once, using the same
     * tracking event as the callback's success path so both paths count alike. Otherwise the
     * outcome arrives later through the callback registered in init.
     */
    public static void login() {
        Log.d(TAG, "login");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token counts only when it is present and has not expired. Otherwise the SDK login UI
        // opens with these two permissions.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (!isLoggedIn) {
            LoginManager.getInstance().logInWithReadPermissions(AppActivity.getAppActivity(), Arrays.asList("gaming_user_picture", "user_friends"));
        } else {
            // already logged
            ThinkingDataManager.getInstance().trackLogin("login_fb_onSuccess");
            // Same script call as notifyLoginSuccess, written inline because that helper is
            // private to the anonymous callback.
            AppActivity.getAppActivity().runOnGLThread(() -> {
                String js = "FacebookUtil.onLoginSuccess();";
                Cocos2dxJavascriptJavaBridge.evalString(js);
            });
        }
    }

    public static void logout() {
        Log.d(TAG, "logout");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Unlike login, logout only checks that a token exists, so an expired token is still
        // cleared. Logout sends no callback to script.
        boolean isLoggedIn = accessToken != null;
        if (isLoggedIn) {
            // The token is also cleared explicitly, so later login and getPlayerInfo calls see no
            // token and take their not-logged-in branches.
            LoginManager.getInstance().logOut();
            AccessToken.setCurrentAccessToken(null);
        }
    }

    /**
     * With a valid token, fetches the Graph "me" node asynchronously and reports the player id
     * with a comma-joined list of friend ids. Without one, it tells script to clean up any stored
     * player info. The method returns before the request completes.
     */
    public static void getPlayerInfo() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    Log.d(TAG, "getFbLoginInfo onCompleted");
                    // The object is null when the Graph call returned no JSON body, for example on
                    // a request error; script is then told that the lookup failed.
                    if (object != null) {
                        String personId = object.optString("id");
                        // Without the friends permission the response has no friends field.
                        JSONObject friends = object.optJSONObject("friends");
                        JSONArray personFriend = friends == null ? new JSONArray() : friends.optJSONArray("data");

                        // Joins friend ids with commas and no trailing separator: data
                        // [{"id":"11"},{"id":"22"}] gives "11,22", and an empty array gives "".
                        String friendIdList = "";
                        for (int i = 0; i < personFriend.length(); i++) {
                            // optString returns "" when an entry has no id, so such an entry
                            // leaves an empty slot, as in "11,,22".
                            String friendId = personFriend.optJSONObject(i).optString("id");
                            if (i == 0) {
                                friendIdList = friendId;
                            } else {
                                friendIdList += "," + friendId;
                            }
                        }
                        Log.d(TAG, object.toString());

                        // This copy exists because lambdas need effectively final captures, and
                        // friendIdList is reassigned in the loop.
                        String friendList = friendIdList;
                        AppActivity.getAppActivity().runOnGLThread(() -> {
                            notifyPlayerInfoSuccess(personId, friendList);
                        });
                    } else {
                        AppActivity.getAppActivity().runOnGLThread(() -> {
                            notifyPlayerInfoFail();
                        });
                    }
                }

                private static void notifyPlayerInfoSuccess(String userId, String friendIds) {
                    // Both values are placed inside single-quoted JavaScript string literals in
                    // the evaluated script.
                    String js = "FacebookUtil.onGetPlayerInfoSuccess('" + userId + "','" + friendIds + "');";
                    Cocos2dxJavascriptJavaBridge.evalString(js);
                }

                private static void notifyPlayerInfoFail() {
                    String js = "FacebookUtil.onGetPlayerInfoFail();";
                    Cocos2dxJavascriptJavaBridge.evalString(js);
                }
            });

            Bundle parameters = new Bundle();
            // Limits the response to the id and friends fields that the callback reads.
            parameters.putString("fields", "id,friends");
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            // not logged
            AppActivity.getAppActivity().runOnGLThread(() -> {
                String js = "FacebookUtil.onCleanUpPlayerInfo();";
                Cocos2dxJavascriptJavaBridge.evalString(js);
            });
        }
    }

    /**
     * The hosting activity must call this from its own onActivityResult for SDK login results to
     * reach the callback registered in init.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, "onActivityResult");
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    // Singleton
    public static FacebookManager getInstance() {
        // Created on first call; later calls return the same object, so the callbackManager set by
        // init is shared by all callers.
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }
}
