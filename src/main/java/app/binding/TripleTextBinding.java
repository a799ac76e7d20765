/*
 * Abstract binding with title, subtitle and hint strings and abstract setters. Unlike its sibling
 * bases it holds no views, and it takes the local field count from the subclass.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class TripleTextBinding extends ViewDataBinding {
    public String hintText;
    public String subtitleText;
    public String titleText;

    public abstract void setHintText(String text);

    public abstract void setSubtitleText(String text);

    public abstract void setTitleText(String text);

    public TripleTextBinding(Object dataBindingComponent, View view, int localFieldCount) {
        super(dataBindingComponent, view, localFieldCount);
    }
}
