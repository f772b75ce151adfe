// Stand-in for androidx.databinding.DataBindingComponent (the data-binding runtime is not served
// here; the real interface is generated per app with getters for instance binding adapters). This
// app's bindings use static adapters only, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
