/*
 * Abstract binding that holds two included bindings, a DualButtonBinding and a TripleTextBinding,
 * and tells the runtime it has two local fields to observe.
 */
package app.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class DualBinding extends ViewDataBinding {
    public final DualButtonBinding firstBinding;
    public final TripleTextBinding secondBinding;

    public DualBinding(DataBindingComponent dataBindingComponent, View view, DualButtonBinding firstBinding, TripleTextBinding secondBinding) {
        super(dataBindingComponent, view, 2);
        this.firstBinding = firstBinding;
        this.secondBinding = secondBinding;
    }
}
