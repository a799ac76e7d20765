// Stand-in for androidx.fragment.app.FragmentManager (AndroidX Fragment): keeps the fragments of
// one FragmentActivity, runs committed transactions on the main thread and moves each fragment's
// state (attach/create, view, start, resume and back down) with the host activity.
package androidx.fragment.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity mHost;
    private final ArrayList<Fragment> mAdded = new ArrayList<>();
    private final ArrayList<BackStackRecord> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExecCommit = this::executePendingTransactions;
    private FragmentFactory mFragmentFactory;
    private int mCurState = Fragment.INITIALIZING;
    private boolean mStateSaved;
    private int mNextIndex;

    FragmentManager(FragmentActivity host) {
        mHost = host;
    }

    public void setFragmentFactory(FragmentFactory fragmentFactory) {
        mFragmentFactory = fragmentFactory;
    }

    public FragmentFactory getFragmentFactory() {
        if (mFragmentFactory == null) {
            mFragmentFactory = new FragmentFactory();
        }
        return mFragmentFactory;
    }

    public FragmentTransaction beginTransaction() {
        return new BackStackRecord();
    }

    public List<Fragment> getFragments() {
        return Collections.unmodifiableList(new ArrayList<>(mAdded));
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (f.mContainerId == id) return f;
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) return null;
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (tag.equals(f.mTag)) return f;
        }
        return null;
    }

    public boolean isStateSaved() {
        return mStateSaved;
    }

    public boolean isDestroyed() {
        return mCurState == Fragment.INITIALIZING && mHost.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    /** Runs every committed transaction now; returns whether there was one. */
    public boolean executePendingTransactions() {
        mHandler.removeCallbacks(mExecCommit);
        boolean any = false;
        while (!mPending.isEmpty()) {
            BackStackRecord record = mPending.remove(0);
            record.run();
            any = true;
        }
        return any;
    }

    // ----- host state -----

    void dispatchCreate() {
        mStateSaved = false;
        moveToState(Fragment.CREATED);
    }

    void dispatchViewCreated() {
        mStateSaved = false;
        moveToState(Fragment.VIEW_CREATED);
    }

    void dispatchStart() {
        mStateSaved = false;
        executePendingTransactions();
        moveToState(Fragment.STARTED);
    }

    void dispatchResume() {
        mStateSaved = false;
        moveToState(Fragment.RESUMED);
    }

    void dispatchPause() {
        moveToState(Fragment.STARTED);
    }

    void dispatchStop() {
        mStateSaved = true;
        moveToState(Fragment.VIEW_CREATED);
    }

    void dispatchDestroy() {
        executePendingTransactions();
        moveToState(Fragment.INITIALIZING);
        mHandler.removeCallbacks(mExecCommit);
    }

    void dispatchConfigurationChanged(android.content.res.Configuration newConfig) {
        for (Fragment f : new ArrayList<>(mAdded)) {
            f.onConfigurationChanged(newConfig);
        }
    }

    void saveState() {
        mStateSaved = true;
    }

    private void moveToState(int newState) {
        mCurState = newState;
        for (Fragment f : new ArrayList<>(mAdded)) {
            moveFragmentToState(f, newState, 0);
        }
    }

    // ----- fragment state machine -----

    private void moveFragmentToState(Fragment f, int newState, int enterAnim) {
        // The saved bundle stays null at every step, so each fragment gets a null
        // savedInstanceState, unlike AndroidX, which hands a fragment its saved state when it is
        // recreated with its activity.
        Bundle saved = null;
        while (f.mState < newState) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mHost = mHost;
                    f.mFragmentManager = this;
                    f.onAttach(mHost);
                    f.onCreate(saved);
                    f.mState = Fragment.CREATED;
                    f.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
                    break;
                case Fragment.CREATED:
                    ViewGroup container = f.mContainerId != 0 ? mHost.findViewById(f.mContainerId) : null;
                    if (f.mContainerId != 0 && container == null) {
                        throw new IllegalArgumentException("No view found for id 0x"
                                + Integer.toHexString(f.mContainerId) + " for fragment " + f);
                    }
                    f.mContainer = container;
                    View view = f.onCreateView(f.getLayoutInflater(), container, saved);
                    f.mView = view;
                    if (view != null) {
                        if (container != null) {
                            container.addView(view);
                            if (enterAnim != 0) {
                                view.startAnimation(AnimationUtils.loadAnimation(mHost, enterAnim));
                            }
                        }
                        f.onViewCreated(view, saved);
                    }
                    f.mState = Fragment.VIEW_CREATED;
                    break;
                case Fragment.VIEW_CREATED:
                    f.onStart();
                    f.mState = Fragment.STARTED;
                    f.handleLifecycleEvent(Lifecycle.Event.ON_START);
                    break;
                case Fragment.STARTED:
                    f.onResume();
                    f.mState = Fragment.RESUMED;
                    f.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                    break;
                default:
                    return;
            }
        }
        while (f.mState > newState) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                    f.onPause();
                    f.mState = Fragment.STARTED;
                    break;
                case Fragment.STARTED:
                    f.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    f.onStop();
                    f.mState = Fragment.VIEW_CREATED;
                    break;
                case Fragment.VIEW_CREATED:
                    if (newState < Fragment.VIEW_CREATED) {
                        f.onDestroyView();
                        if (f.mView != null && f.mContainer != null) {
                            f.mView.clearAnimation();
                            f.mContainer.removeView(f.mView);
                        }
                        f.mView = null;
                        f.mContainer = null;
                    }
                    f.mState = Fragment.CREATED;
                    break;
                case Fragment.CREATED:
                    f.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                    f.onDestroy();
                    f.onDetach();
                    f.mHost = null;
                    f.mFragmentManager = null;
                    f.mState = Fragment.INITIALIZING;
                    break;
                default:
                    return;
            }
        }
    }

    private void addFragment(Fragment f, int containerId, String tag, int enterAnim) {
        if (f.mAdded && mAdded.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        f.mContainerId = containerId;
        if (tag != null) f.mTag = tag;
        f.mAdded = true;
        mAdded.add(f);
        moveFragmentToState(f, mCurState, enterAnim);
    }

    /**
     * Unlike AndroidX, which plays the transaction's exit animation before taking the fragment's
     * view out, this stub removes the view at once; exitAnim and the pop animations are stored but
     * never played.
     */
    private void removeFragment(Fragment f) {
        mAdded.remove(f);
        f.mAdded = false;
        moveFragmentToState(f, Fragment.INITIALIZING, 0);
    }

    final class BackStackRecord extends FragmentTransaction {
        private int mIndex = -1;

        void run() {
            for (Op op : mOps) {
                switch (op.cmd) {
                    case OP_ADD:
                        addFragment(op.fragment, op.containerId, op.tag, op.enterAnim);
                        break;
                    // Replaced fragments, like removed ones, are always taken down to
                    // INITIALIZING, and no back stack is kept; in AndroidX, a transaction added to
                    // the back stack only destroys their views, and popping the back stack brings
                    // them back.
                    case OP_REPLACE:
                        for (Fragment old : new ArrayList<>(mAdded)) {
                            if (old.mContainerId == op.containerId && old != op.fragment) {
                                removeFragment(old);
                            }
                        }
                        if (!mAdded.contains(op.fragment)) {
                            addFragment(op.fragment, op.containerId, op.tag, op.enterAnim);
                        }
                        break;
                    case OP_REMOVE:
                        removeFragment(op.fragment);
                        break;
                    default:
                        break;
                }
            }
        }

        private int commitInternal(boolean allowStateLoss) {
            if (mCommitted) throw new IllegalStateException("commit already called");
            if (!allowStateLoss && mStateSaved) {
                throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
            }
            mCommitted = true;
            mIndex = mAddToBackStack ? mNextIndex++ : -1;
            mPending.add(this);
            mHandler.removeCallbacks(mExecCommit);
            mHandler.post(mExecCommit);
            return mIndex;
        }

        @Override
        public int commit() {
            return commitInternal(false);
        }

        @Override
        public int commitAllowingStateLoss() {
            return commitInternal(true);
        }

        @Override
        public void commitNow() {
            if (mStateSaved) {
                throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
            }
            commitNowAllowingStateLoss();
        }

        @Override
        public void commitNowAllowingStateLoss() {
            // AndroidX's commitNow throws IllegalStateException when addToBackStack was called on
            // the transaction; this stub has no such check and runs the ops anyway.
            if (mCommitted) throw new IllegalStateException("commit already called");
            mCommitted = true;
            run();
        }
    }

}
