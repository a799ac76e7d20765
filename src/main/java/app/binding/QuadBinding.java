/*
 * Abstract binding with four included children and four local fields. Its three constructors
 * accept different child types for the same fields. firstBinding and secondBinding are always
 * TripleTextBindings. thirdBinding and fourthBinding are typed as ViewDataBinding and must be cast
 * to whatever the chosen constructor received.
 */
package app.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class QuadBinding extends ViewDataBinding {
    public final TripleTextBinding firstBinding;
    public final ViewDataBinding fourthBinding;
    public final TripleTextBinding secondBinding;
    public final ViewDataBinding thirdBinding;
    /** The layout root, as the subclasses read it (the runtime holds it as getRoot()). */
    protected final View root = getRoot();

    public QuadBinding(DataBindingComponent dataBindingComponent, View view, TripleTextBinding firstBinding, TripleTextBinding secondBinding, TripleTextBinding thirdBinding, TripleTextBinding fourthBinding) {
        super(dataBindingComponent, view, 4);
        this.firstBinding = firstBinding;
        this.secondBinding = secondBinding;
        this.thirdBinding = thirdBinding;
        this.fourthBinding = fourthBinding;
    }

    /**
     * SetupItemBinding uses this constructor, so there thirdBinding is a DualButtonBinding and
     * fourthBinding a TripleButtonBinding.
     */
    public QuadBinding(DataBindingComponent dataBindingComponent, View view, TripleTextBinding firstBinding, DualButtonBinding thirdBinding, TripleTextBinding secondBinding, TripleButtonBinding fourthBinding) {
        super(dataBindingComponent, view, 4);
        this.firstBinding = firstBinding;
        this.thirdBinding = thirdBinding;
        this.secondBinding = secondBinding;
        this.fourthBinding = fourthBinding;
    }

    /**
     * Argument order here: the two DualButtonBindings come first, then the two TripleTextBindings.
     */
    public QuadBinding(DataBindingComponent dataBindingComponent, View view, DualButtonBinding thirdBinding, DualButtonBinding fourthBinding, TripleTextBinding firstBinding, TripleTextBinding secondBinding) {
        super(dataBindingComponent, view, 4);
        this.thirdBinding = thirdBinding;
        this.fourthBinding = fourthBinding;
        this.firstBinding = firstBinding;
        this.secondBinding = secondBinding;
    }
}
