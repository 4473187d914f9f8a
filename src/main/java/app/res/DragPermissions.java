/*
 * Asks the activity for the drag-and-drop permissions tied to a drag event and wraps the returned
 * object; fromDragEvent returns null when the platform returns none.
 */
package app.res;

import android.app.Activity;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;

public final class DragPermissions {
    private final DragAndDropPermissions permissions;

    private DragPermissions(DragAndDropPermissions dragAndDropPermissions) {
        this.permissions = dragAndDropPermissions;
    }

    public static DragPermissions fromDragEvent(Activity activity, DragEvent dragEvent) {
        DragAndDropPermissions requestPermissions = DragPermissionRequester.requestPermissions(activity, dragEvent);
        if (requestPermissions != null) {
            return new DragPermissions(requestPermissions);
        }
        return null;
    }

    /**
     * The only place that calls Activity.requestDragAndDropPermissions; fromDragEvent goes through
     * it.
     */
    static abstract class DragPermissionRequester {
        static DragAndDropPermissions requestPermissions(Activity activity, DragEvent dragEvent) {
            return activity.requestDragAndDropPermissions(dragEvent);
        }
    }
}
