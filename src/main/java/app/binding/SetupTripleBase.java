/*
 * Abstract holder for three-item setup screens. It keeps two TripleTextBinding children and a
 * third child, selectButton, typed only as ViewDataBinding so it can hold either a
 * DualButtonBinding or a TripleTextBinding. Three constructors take the children in different
 * orders and types; each passes 3 to ViewDataBinding and stores all three fields.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public abstract class SetupTripleBase extends ViewDataBinding {

    public final TripleTextBinding seekBarA;
    public final TripleTextBinding seekBarB;
    /**
     * Subclasses cast this back to the type they passed in; a cast to any other type throws
     * ClassCastException at run time.
     */
    public final ViewDataBinding selectButton;
    /** The layout root, as the subclasses read it (the runtime holds it as getRoot()). */
    protected final View root = getRoot();

    /**
     * SetupPairTextBinding's call, with the DualButtonBinding first, matches this constructor
     * exactly.
     */
    public SetupTripleBase(
            DataBindingComponent component
            , View view
            , DualButtonBinding selectButton
            , TripleTextBinding seekBarA
            , TripleTextBinding seekBarB
    ) {
        super(
                component
                , view
                , 3
        );

        this.selectButton = selectButton;
        this.seekBarA = seekBarA;
        this.seekBarB = seekBarB;
    }

    /**
     * SetupPairMixBinding's call, with the DualButtonBinding in the middle, matches this
     * constructor exactly.
     */
    public SetupTripleBase(
            DataBindingComponent component
            , View view
            , TripleTextBinding seekBarA
            , DualButtonBinding selectButton
            , TripleTextBinding seekBarB
    ) {
        super(
                component
                , view
                , 3
        );

        this.seekBarA = seekBarA;
        this.selectButton = selectButton;
        this.seekBarB = seekBarB;
    }

    /**
     * Here selectButton receives a TripleTextBinding; SetupTripleSeekBinding's call, with three
     * TripleTextBinding arguments, matches this constructor.
     */
    public SetupTripleBase(
            DataBindingComponent component
            , View view
            , TripleTextBinding seekBarA
            , TripleTextBinding seekBarB
            , TripleTextBinding selectButton
    ) {
        super(
                component
                , view
                , 3
        );

        this.seekBarA = seekBarA;
        this.seekBarB = seekBarB;
        this.selectButton = selectButton;
    }
}
