/*
 * Finds the Activity behind the Context read from the composition scope by unwrapping
 * ContextWrapper layers, and keeps that lookup in a static provider built once from findActivity.
 */
package app.res;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

public abstract class ActivityFinder {
    private static final pg2 activityProvider = g00.i(obj -> findActivity((b00) obj));

    public static final pg2 getActivityProvider() {
        return activityProvider;
    }

    private static final Activity findActivity(b00 scope) {
        Context context = (Context) scope.g(AndroidCompositionLocals_androidKt.g());
        while (true) {
            // Stops with null at the first Context that is not a ContextWrapper, because nothing
            // further can be unwrapped from it.
            if (context instanceof ContextWrapper) {
                if (!(context instanceof Activity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                } else {
                    return (Activity) context;
                }
            } else {
                return null;
            }
        }
    }
}
