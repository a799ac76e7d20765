// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX Fragment): a ComponentActivity
// whose FragmentManager follows the activity's lifecycle.
package androidx.fragment.app;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

public class FragmentActivity extends ComponentActivity {
    private final FragmentManager mFragments = new FragmentManager(this);

    public FragmentActivity() {
        getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_CREATE) {
                mFragments.dispatchCreate();
            } else if (event == Lifecycle.Event.ON_START) {
                mFragments.dispatchViewCreated();
                mFragments.dispatchStart();
            } else if (event == Lifecycle.Event.ON_RESUME) {
                mFragments.dispatchResume();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                mFragments.dispatchPause();
            } else if (event == Lifecycle.Event.ON_STOP) {
                mFragments.dispatchStop();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                mFragments.dispatchDestroy();
            }
        });
    }

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mFragments.dispatchConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only sets the state-saved flag; unlike AndroidX, which writes the fragments' state so
        // they come back when the activity is recreated, nothing goes into outState here.
        mFragments.saveState();
    }
}
