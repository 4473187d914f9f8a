/*
 * Answers each o54 request by passing the callback an i64 built from m.n(); b only checks that its
 * callback is not null.
 */
package app.res;

import android.content.Context;

import java.util.concurrent.Executor;

import kotlin.collections.m;

public final class EmptyResultRequester implements o54 {
    private static final void notifyEmptyResult(g30 callback) {
        ea1.f(callback, "$callback");
        callback.accept(new i64(m.n()));
    }

    @Override // tt.o54
    public void a(Context context, Executor executor, final g30 callback) {
        ea1.f(context, "context");
        ea1.f(executor, "executor");
        ea1.f(callback, "callback");
        // The callback runs on the supplied executor, not on the calling thread, so a can return
        // before the callback is invoked.
        executor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                EmptyResultRequester.notifyEmptyResult(callback);
            }
        });
    }

    @Override // tt.o54
    public void b(g30 callback) {
        ea1.f(callback, "callback");
    }
}
