package com.cylenex.autosync.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.BoxAccount;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
    private Application app;

    @Before
    public void connectAccount() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("box.standin.dir", Files.createTempDirectory("cloud").toString());
        BoxAccount account = new BoxAccount();
        account.setAuthInfo(LocalCloud.get().issueTokens());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private SetupActivity openFolderPairStep() {
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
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
        assertTrue(SyncSettings.getInstance().isSetupRequired());
        SetupActivity activity = openFolderPairStep();
        activity.findViewById(R.id.testPairButton).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<SyncAccountStore> pairs = SyncAccountStore.Companion.getAll();
        assertEquals(1, pairs.size());
        assertTrue(new File(pairs.get(0).getLocalFolder()).isDirectory());
        assertTrue(new File(LocalCloud.get().getRootDir(), pairs.get(0).getRemoteFolder()).isDirectory());
        assertFalse(SyncSettings.getInstance().isSetupRequired());
        assertMainStarted(activity);
    }

    @Test
    public void skipEndsSetupWithoutPair() {
        SetupActivity activity = openFolderPairStep();
        activity.findViewById(R.id.skipButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SyncSettings.getInstance().isSetupRequired());
        assertTrue(SyncAccountStore.Companion.getAll().isEmpty());
        assertMainStarted(activity);
    }
}
