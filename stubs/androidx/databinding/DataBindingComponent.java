// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served): the binding component.
package androidx.databinding;

public interface DataBindingComponent {
}
