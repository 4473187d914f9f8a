/*
 * Runs the Box sign-in from button to stored account. The login button starts the OAuth screen for
 * a result. The test builds that screen from the same intent, since no system is there to run it,
 * and hands its result code and data back to the login screen. It then waits for the login screen
 * to finish. At that point MainActivity should be started, and one account with a non-empty
 * display name stored.
 */
package com.cylenex.autosync.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.box.androidsdk.content.auth.OAuthActivity;
import com.cylenex.autosync.R;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.RemoteAccount;

@RunWith(RobolectricTestRunner.class)
public class BoxLoginActivityTest {
    @Test
    public void signInStoresTheAccountAndReturnsToMain() throws Exception {
        // box.standin.dir gets a fresh temporary folder each run, so the sign-in starts from an
        // empty directory.
        System.setProperty("box.standin.dir", Files.createTempDirectory("cloud").toString());
        BoxLoginActivity login = Robolectric.buildActivity(BoxLoginActivity.class).setup().get();
        login.findViewById(R.id.loginButton).performClick();

        // The system's part: it runs the sign-in screen and hands its result back
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity oauth = Robolectric.buildActivity(OAuthActivity.class, signIn).setup().get();
        shadowOf(login).receiveResult(signIn, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
        // Finishing needs real time as well as main-looper turns, so this polls up to 200 times of
        // 20 ms, about 4 s, before the asserts.
        for (int i = 0; i < 200 && !login.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, RemoteAccount.accountCount());
        assertTrue(RemoteAccount.firstAccount().getDisplayName().length() > 0);
    }
}
