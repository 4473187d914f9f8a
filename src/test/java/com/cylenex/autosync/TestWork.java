package com.cylenex.autosync;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;

import java.util.concurrent.Executors;

/**
 * Gives each test a WorkManager of its own Application (as work-testing would; it is not served for
 * 2.10): WorkManager keeps one instance per process, and Robolectric makes a new Application per test.
 */
public final class TestWork {
    private TestWork() {
    }

    public static WorkManager init(Context context) {
        Configuration config = new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build();
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(context.getApplicationContext(), config));
        return WorkManager.getInstance(context);
    }
}
