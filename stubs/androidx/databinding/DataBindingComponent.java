// Stand-in for androidx.databinding.DataBindingComponent (AndroidX data binding runtime, not on Maven Central):
// marker for the per-app component that binding adapters are looked up on.
package androidx.databinding;

public interface DataBindingComponent {
}
