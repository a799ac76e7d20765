/*
 * Abstract binding for a two-button row. It holds both buttons and the title, subtitle and hint
 * strings, and leaves the setters to a subclass; in DualButtonBindingImpl each setter marks its
 * field dirty and requests a rebind.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class DualButtonBinding extends ViewDataBinding {
    public final Button firstButton;
    public String hintText;
    public final Button secondButton;
    public String subtitleText;
    public String titleText;

    public abstract void setHintText(String text);

    public abstract void setSubtitleText(String text);

    public abstract void setTitleText(String text);

    public DualButtonBinding(DataBindingComponent dataBindingComponent, View view, Button firstButton, Button secondButton) {
        super(dataBindingComponent, view, 0);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }
}
