/*
 * Covers the Facebook, Google and Twitter logins through the managers' static calls. Each test
 * starts signed out with empty logs. Facebook and Google open a page for result, which answer
 * completes so AppActivity.onActivityResult routes it. Twitter waits on FirebaseAuth, which
 * finishSignIn or failSignIn settles. assertScripts compares the scripts in order and then clears
 * them, so each check sees only new ones.
 */
package org.cocos2dx.javascript.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Arrays;

import org.cocos2dx.javascript.AppTestBase;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Plays the user on each sign-in page the managers open, and reads what the game is told. */
public class LoginTest extends AppTestBase {
    @Before
    public void signedOut() {
        FacebookManager.logout();
        GoogleAuthManager.logout();
        TwitterManager.logout();
        // idle lets the logouts' posted work finish before the logs are cleared.
        idle();
        clearLogs();
    }

    /** Answers the sign-in page the app started last, as the user, and runs what follows. */
    private void answer(int requestCode, int resultCode, Intent data) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Checking the code first confirms that the page answered is the one the manager opened.
        // AppActivity routes 2 to Google and every other code to Facebook.
        assertEquals(requestCode, started.requestCode);
        // receiveResult calls the activity's onActivityResult for that started intent, and idle
        // then runs the scripts it posts.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
    }

    private static void assertScripts(String... expected) {
        assertEquals(Arrays.asList(expected), scripts());
        clearLogs();
    }

    @Test
    public void facebookLoginGivesPlayerInfoUntilLogout() {
        // Before login, getPlayerInfo answers onCleanUpPlayerInfo rather than a failure.
        FacebookManager.getPlayerInfo();
        idle();
        assertScripts("FacebookUtil.onCleanUpPlayerInfo();");

        FacebookManager.login();
        // The friend ids array is joined with commas into the second callback argument, '7,9'.
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "42")
                .putExtra(LoginManager.EXTRA_FRIEND_IDS, new String[] {"7", "9"}));
        FacebookManager.getPlayerInfo();
        idle();
        assertScripts("FacebookUtil.onLoginSuccess();", "FacebookUtil.onGetPlayerInfoSuccess('42','7,9');");

        // Logged in: no page opens.
        FacebookManager.login();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertScripts("FacebookUtil.onLoginSuccess();");

        FacebookManager.logout();
        FacebookManager.getPlayerInfo();
        idle();
        assertScripts("FacebookUtil.onCleanUpPlayerInfo();");
    }

    @Test
    public void facebookPlayerInfoWithoutFriendsPermission() {
        FacebookManager.login();
        // Without the friend ids extra, the friends argument is empty.
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "42"));
        FacebookManager.getPlayerInfo();
        idle();
        assertScripts("FacebookUtil.onLoginSuccess();", "FacebookUtil.onGetPlayerInfoSuccess('42','');");
    }

    @Test
    public void facebookLoginCanceledOrFailed() {
        FacebookManager.login();
        // A cancel with no data gives onLoginCancel; a cancel that carries EXTRA_ERROR gives
        // onLoginFail.
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        FacebookManager.login();
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED,
                new Intent().putExtra(LoginManager.EXTRA_ERROR, "network down"));
        assertScripts("FacebookUtil.onLoginCancel();", "FacebookUtil.onLoginFail();");
    }

    @Test
    public void googleLoginGivesInfoUntilLogout() {
        GoogleAuthManager.getInfo();
        GoogleAuthManager.checkLogin();
        idle();
        assertScripts("PlatformAuthUtil.onGetInfoFail();", "PlatformAuthUtil.onLogout();");

        GoogleAuthManager.login();
        answer(2, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "g5"));
        // After sign-in, getInfo and checkLogin both answer onGetInfoSuccess with the account id.
        GoogleAuthManager.getInfo();
        GoogleAuthManager.checkLogin();
        idle();
        assertScripts("PlatformAuthUtil.onLoginSuccess();",
                "PlatformAuthUtil.onGetInfoSuccess('g5');", "PlatformAuthUtil.onGetInfoSuccess('g5');");

        GoogleAuthManager.logout();
        // idle runs between logout and getInfo, so the sign-out has settled before getInfo looks
        // for an account.
        idle();
        GoogleAuthManager.getInfo();
        idle();
        assertScripts("PlatformAuthUtil.onGetInfoFail();");
    }

    @Test
    public void googleLoginWithoutAccountFails() {
        GoogleAuthManager.login();
        // Unlike Facebook, a plain cancel here gives onLoginFail.
        answer(2, Activity.RESULT_CANCELED, null);
        assertScripts("PlatformAuthUtil.onLoginFail();");
    }

    @Test
    public void twitterLoginGivesUserIdUntilLogout() {
        TwitterManager.login();
        // A second login while the page is open waits for the same page.
        TwitterManager.login();
        // finishSignIn settles the one pending sign-in, and each of the two login calls gets its
        // own onLoginSuccess with t1.
        FirebaseAuth.finishSignIn("t1");
        idle();
        assertScripts("TwitterUtil.onLoginSuccess('t1');", "TwitterUtil.onLoginSuccess('t1');");

        TwitterManager.logout();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void twitterLoginFailure() {
        TwitterManager.login();
        // failSignIn ends the pending sign-in with an error, which reaches the game as
        // onLoginFailure with no argument.
        FirebaseAuth.failSignIn("page closed");
        idle();
        assertScripts("TwitterUtil.onLoginFailure();");
    }
}
