// Stand-in for androidx.core.view.accessibility.AccessibilityViewCommand (AndroidX Core): an
// accessibility action performed on a view, with the action's arguments.
package androidx.core.view.accessibility;

import android.os.Bundle;
import android.view.View;

public interface AccessibilityViewCommand {
    boolean perform(View view, CommandArguments arguments);

    /** The arguments of an accessibility action. */
    abstract class CommandArguments {
        Bundle mBundle;

        public void setBundle(Bundle bundle) {
            mBundle = bundle;
        }
    }
}
