/*
 * Robolectric tests of LoginActivity. A correct password starts HomeActivity and leaves the user,
 * with a non-empty auth token, in Globals. A wrong one shows the server's toast and stores
 * nothing, and an empty email is stopped in the form. One more test reads a user from JSON through
 * Globals.toUserDetails. The screen tests share submit, which builds the screen, types the
 * credentials, lets three seconds of looper time pass and taps the button.
 */
package com.pelravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pelravex.activities.HomeActivity;
import com.pelravex.activities.LoginActivity;
import com.pelravex.model.UserModel;
import com.pelravex.utility.Globals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Signing in on the login screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport {


    @Test
    public void loginOpensHomeAndStoresUserWithToken() throws Exception {
        UserModel user = register("Login");
        LoginActivity login = submit(user.getEmail(), "secret1");

        // The next activity is read only once the shadow has recorded a start request.
        // peekNextStartedActivity leaves the request in the queue, so next can still take it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(next(login) instanceof HomeActivity);
        UserModel stored = Globals.getInstance().getUserDetails();
        // The stored user is matched to the registered one by user_id, not by object identity.
        assertEquals(user.getUser_id(), stored.getUser_id());
        assertFalse(stored.getAuth_token().isEmpty());
    }

    @Test
    public void userWithFractionalCoordinatesIsRead() {
        // The coordinates have fractional digits and are compared with a delta of 0. Any loss on
        // reading, such as through an int or a float, would fail the test: 48.8566 read as a float
        // and widened back is not the same double.
        UserModel user = Globals.toUserDetails("{\"user_id\":7,\"location_lat\":48.8566,\"location_lng\":2.3522}");
        assertEquals(48.8566, user.getLocation_lat(), 0);
        assertEquals(2.3522, user.getLocation_lng(), 0);
    }

    @Test
    public void wrongPasswordStaysWithServerMessage() throws Exception {
        UserModel user = register("Wrong");
        LoginActivity login = submit(user.getEmail(), "not-the-password");

        // The test waits for a toast to exist before comparing its text, so it does not fail on
        // the null that getTextOfLatestToast returns while no toast has appeared.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity is null when no start was requested, so the login screen is still
        // the current one.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(Globals.getInstance().getUserDetails());
    }

    @Test
    public void emptyEmailIsRefusedWithoutCall() {
        LoginActivity login = submit("", "secret1");

        EditText email = login.findViewById(R.id.edt_email);
        assertEquals(login.getString(R.string.validation_enter_email), email.getError().toString());
        // A progress bar still GONE, together with no started activity, shows that the empty email
        // stopped the request before it was sent.
        assertEquals(View.GONE, login.findViewById(R.id.pg_login).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The login screen, filled in and its button tapped some seconds after it opened. */
    private static LoginActivity submit(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        // Advancing the paused main looper by three seconds runs everything the screen posted for
        // that span before the click is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }
}
