// Stand-in for the data-binding runtime (not served): base of the generated binding classes.
package androidx.databinding;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding {
    private static final Map<View, ViewDataBinding> bindings = new WeakHashMap<>();
    private final View root;
    protected final DataBindingComponent mBindingComponent;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.mBindingComponent = (DataBindingComponent) bindingComponent;
        this.root = root;
        synchronized (bindings) {
            bindings.put(root, this);
        }
    }

    public View getRoot() {
        return root;
    }

    /** Writes the bound values into the views now. */
    public void executePendingBindings() {
        executeBindings();
    }

    /** Generated bindings with variables override this to copy them into their views. */
    protected void executeBindings() {
    }

    static ViewDataBinding getBinding(View root) {
        synchronized (bindings) {
            return bindings.get(root);
        }
    }
}
