// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX AppCompat): a FragmentActivity
// with the support action bar API, backed by the framework action bar (a Toolbar handed to
// setSupportActionBar becomes the window's action bar).
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar mActionBar;
    private android.app.ActionBar mWrapped;

    public AppCompatActivity() {
    }

    public AppCompatActivity(int contentLayoutId) {
        this();
        mContentLayoutId = contentLayoutId;
    }

    private int mContentLayoutId;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContentLayoutId != 0) {
            setContentView(mContentLayoutId);
        }
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        mActionBar = null;
        mWrapped = null;
    }

    /**
     * Unlike AppCompat, which returns its delegate's own bar, this wraps the framework
     * getActionBar(), building a new wrapper whenever that framework bar changes.
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar frameworkBar = getActionBar();
        if (frameworkBar == null) {
            return null;
        }
        if (mActionBar == null || mWrapped != frameworkBar) {
            mActionBar = new ActionBar(frameworkBar);
            mWrapped = frameworkBar;
        }
        return mActionBar;
    }

    public boolean onSupportNavigateUp() {
        return onNavigateUp();
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }
}
