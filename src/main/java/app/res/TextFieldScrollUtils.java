/*
 * Applies text field scrolling to a modifier by handing the scroller position, text value, layout
 * result provider and vy0 to TextFieldScrollKt.b.
 */
package app.res;

import androidx.compose.foundation.text.TextFieldScrollKt;
import androidx.compose.foundation.text.TextFieldScrollerPosition;

public abstract class TextFieldScrollUtils {
    public static final androidx.compose.ui.c applyTextFieldScroll(androidx.compose.ui.c modifier, TextFieldScrollerPosition scrollerPosition, vl3 value, t34 textLayoutResultProvider, vy0 coroutineScope) {
        return TextFieldScrollKt.b(modifier, scrollerPosition, value, textLayoutResultProvider, coroutineScope);
    }
}
