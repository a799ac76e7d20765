// Stand-in for androidx.activity.result.ActivityResultRegistry (AndroidX Activity): keeps
// registered result callbacks by key and request code, launches through onLaunch, and hands
// results to the callback of their request code (or keeps them pending until one is registered).
package androidx.activity.result;

import android.app.ActivityOptions;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Unlike AndroidX, this stub keeps no set of launched keys and cannot save or restore its request
 * codes and pending results with instance state, so they do not survive recreation of the owner.
 */
public abstract class ActivityResultRegistry {
    private static final int INITIAL_REQUEST_CODE_VALUE = 0x00010000;

    private final Random mRandom = new Random();
    private final Map<Integer, String> mRcToKey = new HashMap<>();
    final Map<String, Integer> mKeyToRc = new HashMap<>();
    final Map<String, CallbackAndContract<?>> mKeyToCallback = new HashMap<>();
    final Map<String, Object> mParsedPendingResults = new HashMap<>();
    final Map<String, ActivityResult> mPendingResults = new HashMap<>();

    /** Starts the activity (or other work) for a launched contract. */
    public abstract <I, O> void onLaunch(int requestCode, ActivityResultContract<I, O> contract, I input,
            ActivityOptions options);

    public final <I, O> ActivityResultLauncher<I> register(final String key, final LifecycleOwner lifecycleOwner,
            final ActivityResultContract<I, O> contract, final ActivityResultCallback<O> callback) {
        Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            throw new IllegalStateException("LifecycleOwner " + lifecycleOwner + " is attempting to register while"
                    + " current state is " + lifecycle.getCurrentState() + ". LifecycleOwners must call register before"
                    + " they are STARTED.");
        }
        registerKey(key);
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_START) {
                mKeyToCallback.put(key, new CallbackAndContract<>(callback, contract));
                deliverPending(key, callback, contract);
            } else if (event == Lifecycle.Event.ON_STOP) {
                mKeyToCallback.remove(key);
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                unregister(key);
            }
        });
        return launcher(key, contract);
    }

    public final <I, O> ActivityResultLauncher<I> register(final String key,
            final ActivityResultContract<I, O> contract, final ActivityResultCallback<O> callback) {
        registerKey(key);
        mKeyToCallback.put(key, new CallbackAndContract<>(callback, contract));
        deliverPending(key, callback, contract);
        return launcher(key, contract);
    }

    private <I, O> ActivityResultLauncher<I> launcher(final String key, final ActivityResultContract<I, O> contract) {
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input, ActivityOptions options) {
                Integer innerCode = mKeyToRc.get(key);
                if (innerCode == null) {
                    throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with"
                            + " contract " + contract + " and input " + input + ". You must ensure the"
                            + " ActivityResultLauncher is registered before calling launch().");
                }
                onLaunch(innerCode, contract, input, options);
            }

            @Override
            public void unregister() {
                ActivityResultRegistry.this.unregister(key);
            }

            @Override
            public ActivityResultContract<I, ?> getContract() {
                return contract;
            }
        };
    }

    @SuppressWarnings("unchecked")
    private <O> void deliverPending(String key, ActivityResultCallback<O> callback, ActivityResultContract<?, O> contract) {
        if (mParsedPendingResults.containsKey(key)) {
            O parsed = (O) mParsedPendingResults.remove(key);
            callback.onActivityResult(parsed);
        }
        ActivityResult pending = mPendingResults.remove(key);
        if (pending != null) {
            callback.onActivityResult(contract.parseResult(pending.getResultCode(), pending.getData()));
        }
    }

    /**
     * Unlike AndroidX, which keeps the request code of a launched key so its result can still be
     * routed, the mapping is always dropped here, so a later dispatchResult for that code returns
     * false; the lifecycle observer added by register also stays attached.
     */
    final void unregister(String key) {
        Integer rc = mKeyToRc.remove(key);
        if (rc != null) {
            mRcToKey.remove(rc);
        }
        mKeyToCallback.remove(key);
        mParsedPendingResults.remove(key);
        mPendingResults.remove(key);
    }

    /** Hands a raw result to the callback registered for its request code; false if none is. */
    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = mRcToKey.get(requestCode);
        if (key == null) {
            return false;
        }
        doDispatch(key, resultCode, data, mKeyToCallback.get(key));
        return true;
    }

    /** Hands an already parsed result to the callback registered for its request code. */
    @SuppressWarnings("unchecked")
    public final <O> boolean dispatchResult(int requestCode, O result) {
        String key = mRcToKey.get(requestCode);
        if (key == null) {
            return false;
        }
        CallbackAndContract<?> callbackAndContract = mKeyToCallback.get(key);
        if (callbackAndContract == null || callbackAndContract.mCallback == null) {
            // Kept until a callback is registered for the key.
            mPendingResults.remove(key);
            mParsedPendingResults.put(key, result);
        } else {
            ((ActivityResultCallback<O>) callbackAndContract.mCallback).onActivityResult(result);
        }
        return true;
    }

    private <O> void doDispatch(String key, int resultCode, Intent data, CallbackAndContract<O> callbackAndContract) {
        // Unlike AndroidX, delivery here does not also require that the key was launched from this
        // registry.
        if (callbackAndContract != null && callbackAndContract.mCallback != null) {
            callbackAndContract.mCallback.onActivityResult(callbackAndContract.mContract.parseResult(resultCode, data));
        } else {
            mParsedPendingResults.remove(key);
            mPendingResults.put(key, new ActivityResult(resultCode, data));
        }
    }

    private void registerKey(String key) {
        if (mKeyToRc.get(key) != null) {
            return;
        }
        int rc = mRandom.nextInt(Integer.MAX_VALUE - INITIAL_REQUEST_CODE_VALUE + 1) + INITIAL_REQUEST_CODE_VALUE;
        while (mRcToKey.containsKey(rc)) {
            rc = mRandom.nextInt(Integer.MAX_VALUE - INITIAL_REQUEST_CODE_VALUE + 1) + INITIAL_REQUEST_CODE_VALUE;
        }
        mRcToKey.put(rc, key);
        mKeyToRc.put(key, rc);
    }

    private static final class CallbackAndContract<O> {
        final ActivityResultCallback<O> mCallback;
        final ActivityResultContract<?, O> mContract;

        CallbackAndContract(ActivityResultCallback<O> callback, ActivityResultContract<?, O> contract) {
            mCallback = callback;
            mContract = contract;
        }
    }
}
