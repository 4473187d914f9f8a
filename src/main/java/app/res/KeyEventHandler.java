/*
 * Listener for key-down and key-up events, each handler returning a boolean.
 */
package app.res;

import android.view.KeyEvent;

public interface KeyEventHandler extends Listener {

    public boolean onKeyDown(KeyEvent keyEvent);

    public boolean onKeyUp(KeyEvent keyEvent);

}
