package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding that holds three texts; each implementation decides which view shows each one.
 */
public abstract class TripleTextBinding extends ViewDataBinding {
    public String hintText;
    public String subtitleText;
    public String titleText;

    public abstract void setHintText(String str);

    public abstract void setSubtitleText(String str);

    public abstract void setTitleText(String str);

    public TripleTextBinding(Object obj, View view, int i) {
        super(obj, view, i);
    }
}
