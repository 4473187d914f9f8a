/*
 * Runs the setup screen's folder pair step with a connected Box account. Before each test, the
 * class-wide temporary cloud folder is set. An account holding tokens from LocalCloud is stored if
 * none exists yet, and write storage permission is granted. openFolderPairStep opens setup and
 * goes to the pair step, keeping the controller so the After method can destroy the screen. One
 * test creates a test pair and expects both folders to exist, setup marked done and MainActivity
 * started; the other skips and expects no new pair.
 */
package com.cylenex.autosync.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.box.androidsdk.content.LocalCloud;
import com.cylenex.autosync.R;
import com.cylenex.autosync.app.MainActivity;
import com.cylenex.autosync.sync.SyncAccountStore;
import com.cylenex.autosync.sync.SyncSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.res.BoxAccount;
import app.res.RemoteAccount;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
    // One cloud folder for the class: an account kept from an earlier test keeps valid tokens
    private static File cloudDir;
    private Application app;
    /**
     * Kept in a field so closeScreen can end the screen after the test; it stays null if the test
     * failed before opening it.
     */
    private ActivityController<SetupActivity> controller;

    @Before
    public void connectAccount() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Being static, the folder is made once and reused by later tests, matching the tokens of
        // an account kept from an earlier test.
        if (cloudDir == null) cloudDir = Files.createTempDirectory("cloud").toFile();
        System.setProperty("box.standin.dir", cloudDir.getPath());
        // A new account is connected only when none is stored, so a kept account is never joined
        // by a second one.
        if (RemoteAccount.accountCount() == 0) {
            new BoxAccount().setAuthInfo(LocalCloud.get().issueTokens());
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // The event bus outlives each test's app: a screen left open would also get the next test's events
    @After
    public void closeScreen() {
        // pause, stop and destroy follow the order the lifecycle requires for taking a resumed
        // screen down.
        if (controller != null) controller.pause().stop().destroy();
    }

    private SetupActivity openFolderPairStep() {
        controller = Robolectric.buildActivity(SetupActivity.class).setup();
        SetupActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.setupFolderPairButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void assertMainStarted(SetupActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void testPairIsCreatedAndEndsSetup() throws Exception {
        // Pairs from earlier tests may still be stored, so the test expects exactly one more than
        // it counted here.
        int before = SyncAccountStore.Companion.getAll().size();
        SetupActivity activity = openFolderPairStep();
        activity.findViewById(R.id.testPairButton).performClick();
        // Creating the test pair takes real time, so this polls up to 400 times of 50 ms, about 20
        // s, until the screen finishes.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<SyncAccountStore> pairs = SyncAccountStore.Companion.getAll();
        assertEquals(before + 1, pairs.size());
        // The new pair is taken as the last one in getAll. Its remote folder is a path under
        // LocalCloud's root directory.
        SyncAccountStore pair = pairs.get(pairs.size() - 1);
        assertTrue(new File(pair.getLocalFolder()).isDirectory());
        assertTrue(new File(LocalCloud.get().getRootDir(), pair.getRemoteFolder()).isDirectory());
        assertFalse(SyncSettings.getInstance().isSetupRequired());
        assertMainStarted(activity);
    }

    @Test
    public void skipEndsSetupWithoutPair() {
        int before = SyncAccountStore.Companion.getAll().size();
        SetupActivity activity = openFolderPairStep();
        // Skipping finishes on the main looper alone, so one idle is enough and no wait loop is
        // needed.
        activity.findViewById(R.id.skipButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SyncSettings.getInstance().isSetupRequired());
        assertEquals(before, SyncAccountStore.Companion.getAll().size());
        assertMainStarted(activity);
    }
}
