/*
 * Abstract binding with five included child bindings and five local fields. Its two constructors
 * take differently typed children but store them in the same fields. firstBinding, thirdBinding
 * and fifthBinding are therefore typed only as ViewDataBinding, and callers cast them to the type
 * their layout uses.
 */
package app.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class MultiBinding extends ViewDataBinding {
    public final ViewDataBinding firstBinding;
    public final TripleTextBinding fourthBinding;
    public final ViewDataBinding fifthBinding;
    public final DualButtonBinding secondBinding;
    public final ViewDataBinding thirdBinding;
    /** The layout root, as the subclasses read it (the runtime holds it as getRoot()). */
    protected final View root = getRoot();

    public MultiBinding(DataBindingComponent dataBindingComponent, View view, TripleButtonBinding firstBinding, DualButtonBinding secondBinding, DualButtonBinding thirdBinding, TripleTextBinding fourthBinding, DualButtonBinding fifthBinding) {
        super(dataBindingComponent, view, 5);
        this.firstBinding = firstBinding;
        this.secondBinding = secondBinding;
        this.thirdBinding = thirdBinding;
        this.fourthBinding = fourthBinding;
        this.fifthBinding = fifthBinding;
    }

    /**
     * Parameter order does not follow field order here: the first child argument becomes
     * fourthBinding.
     */
    public MultiBinding(DataBindingComponent dataBindingComponent, View view, TripleTextBinding fourthBinding, TripleTextBinding firstBinding, DualButtonBinding secondBinding, TripleTextBinding thirdBinding, TripleTextBinding fifthBinding) {
        super(dataBindingComponent, view, 5);
        this.fourthBinding = fourthBinding;
        this.firstBinding = firstBinding;
        this.secondBinding = secondBinding;
        this.thirdBinding = thirdBinding;
        this.fifthBinding = fifthBinding;
    }
}
