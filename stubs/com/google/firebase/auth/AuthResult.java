// Stand-in for the result of a Firebase sign-in; the code reads the user from FirebaseAuth instead.
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
