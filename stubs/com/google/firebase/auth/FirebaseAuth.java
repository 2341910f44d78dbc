// Stand-in for Firebase Auth: there is no Firebase project or provider page here. A provider
// sign-in stays open until a test finishes its page for a user id (finishSignIn) or fails it
// (failSignIn); that user is then the current one until signOut(). getPendingAuthResult() gives
// the open sign-in's task, else null.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private Task<AuthResult> pending;
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        pending = new Task<>();
        return pending;
    }

    public Task<AuthResult> getPendingAuthResult() {
        return pending;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Test hook: the user finishes the open provider page signed in as userId. */
    public static void finishSignIn(String userId) {
        FirebaseAuth auth = getInstance();
        auth.currentUser = new FirebaseUser(userId);
        auth.close().setResult(new AuthResult());
    }

    /** Test hook: the open provider page fails with the given message. */
    public static void failSignIn(String message) {
        getInstance().close().setException(new Exception(message));
    }

    private Task<AuthResult> close() {
        if (pending == null) {
            throw new IllegalStateException("no provider sign-in is open");
        }
        Task<AuthResult> task = pending;
        pending = null;
        return task;
    }
}
