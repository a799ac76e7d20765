/*
 * Abstract holder for a four-item setup screen: three TripleTextBinding children, one
 * DualButtonBinding child and the layout root, read by the subclasses' binding methods.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public abstract class SetupQuadBase extends ViewDataBinding {

    public final TripleTextBinding seekBarA;
    public final DualButtonBinding selectButton;
    public final TripleTextBinding seekBarB;
    public final TripleTextBinding seekBarC;
    /** The layout root, as the subclasses read it (the runtime holds it as getRoot()). */
    protected final View root = getRoot();

    public SetupQuadBase(
            DataBindingComponent component
            , View view
            , TripleTextBinding seekBarA
            , DualButtonBinding selectButton
            , TripleTextBinding seekBarB
            , TripleTextBinding seekBarC
    ) {
        // The value 4 goes to ViewDataBinding as its local field count. The root field initializer
        // runs once this call returns, so root is already set before the four children are stored.
        super(
                component
                , view
                , 4
        );

        this.seekBarA = seekBarA;
        this.selectButton = selectButton;
        this.seekBarB = seekBarB;
        this.seekBarC = seekBarC;
    }
}
