/*
 * Adapts an Android Handler to the Executor interface: each command is posted to the handler, so
 * it runs on that handler's Looper thread in posting order.
 */
package app.res;

import android.os.Handler;

import androidx.core.util.Preconditions;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public abstract class HandlerExecutors {
    public static Executor fromHandler(Handler handler) {
        return new HandlerExecutor(handler);
    }

    private static class HandlerExecutor implements Executor {
        private final Handler handler;

        HandlerExecutor(Handler handler) {
            // The handler is passed through Preconditions.checkNotNull before it is stored.
            this.handler = Preconditions.checkNotNull(handler);
        }

        @Override // java.util.concurrent.Executor
        public void execute(Runnable command) {
            // post returns false when the handler's looper is exiting; the command is then refused
            // with RejectedExecutionException instead of being dropped silently.
            if (!this.handler.post(Preconditions.checkNotNull(command))) {
                throw new RejectedExecutionException(this.handler + " is shutting down");
            }
        }
    }
}
