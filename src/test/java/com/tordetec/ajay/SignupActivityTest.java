/*
 * Checks the sign-up screen against the in-memory accounts and database. An empty field or a wrong
 * password only shows a toast and leaves nobody signed in. Sign-up stores the new user's email
 * with a zero point count, and each success starts home. A user who is already signed in is sent
 * on to home during setup, and the screen finishes.
 */
package com.tordetec.ajay;

import static com.tordetec.ajay.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.tordetec.ajay.Activities.HomeActivity;
import com.tordetec.ajay.Activities.SignupActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
    /**
     * Runs the full create, start and resume setup, then fills both fields; clicking is left to
     * the caller.
     */
    private SignupActivity fill(String email, String password) {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.email)).setText(email);
        ((EditText) signup.findViewById(R.id.password)).setText(password);
        return signup;
    }

    @Test
    public void signUpWritesUserInfoAndOpensHome() {
        SignupActivity signup = fill("new@example.com", "");
        click(signup.findViewById(R.id.signup));
        assertEquals("Please enter your email and password", ShadowToast.getTextOfLatestToast());
        // The empty password stops the flow before any account is made or any screen is started.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(signup).getNextStartedActivity());

        ((EditText) signup.findViewById(R.id.password)).setText("secret");
        click(signup.findViewById(R.id.signup));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The path uses the account's generated uid, and the count must come back as the long 0.
        assertEquals(Map.of("email", "new@example.com", "tokenCount", 0L), read("users/" + uid + "/userInfo"));
        startNext(signup, HomeActivity.class);
        assertTrue(signup.isFinishing());
    }

    @Test
    public void logInNeedsTheRightPasswordAndSignedInUsersSkipIt() {
        user("me@example.com", 3);
        // The fixture leaves this user signed in, so setup alone finishes the screen.
        SignupActivity skipped = Robolectric.buildActivity(SignupActivity.class).setup().get();
        assertTrue(skipped.isFinishing());
        startNext(skipped, HomeActivity.class);

        // Without signing out, the next screen would also skip straight to home.
        FirebaseAuth.getInstance().signOut();
        SignupActivity login = fill("me@example.com", "wrong");
        click(login.findViewById(R.id.login));
        assertEquals("The email or the password is wrong", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        ((EditText) login.findViewById(R.id.password)).setText("secret");
        // This is the password the fixture gave the account, so the same button now signs in.
        click(login.findViewById(R.id.login));
        assertEquals("me@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        startNext(login, HomeActivity.class);
    }
}
