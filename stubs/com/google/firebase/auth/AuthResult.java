/* Part of the Firebase Authentication stand-in: what a successful sign-in returns. */
package com.google.firebase.auth;

public interface AuthResult {
}
