/*
 * Abstract binding for a row of three buttons that keeps four strings, title, subtitle, summary
 * and hint, behind abstract setters. In ChoiceTripleBindingImpl each setter sets a dirty bit and
 * asks for a rebind, and the strings are shown on the buttons and a value label.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class TripleButtonBinding extends ViewDataBinding {
    public final Button firstButton;
    public String hintText;
    public final Button secondButton;
    public String subtitleText;
    public String summaryText;
    public final Button thirdButton;
    public String titleText;

    public abstract void setHintText(String text);

    public abstract void setSubtitleText(String text);

    public abstract void setSummaryText(String text);

    public abstract void setTitleText(String text);

    public TripleButtonBinding(DataBindingComponent dataBindingComponent, View view, Button firstButton, Button secondButton, Button thirdButton) {
        super(dataBindingComponent, view, 0);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
    }
}
