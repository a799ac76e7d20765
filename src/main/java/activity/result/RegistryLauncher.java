/*
 * Launches a registered result contract. `launch` looks up the request code stored under this
 * launcher's key in the registry, marks the key as launched, and hands the code, contract and
 * input to the registry's `onLaunch`; `unregister` forwards the key to the registry. Both `launch`
 * branches run the same steps, so `kind` does not change their behaviour. The launcher reads the
 * registry's `keyToRequestCode` and `launchedKeys` directly, so the key must be registered before
 * `launch` is called.
 */
package activity.result;

import contract.ResultContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class RegistryLauncher extends ResultLauncher {
    public final int kind;
    public final ResultRegistry registry;
    public final String key;
    public final ResultContract contract;

    public RegistryLauncher(ResultRegistry registry, String key, ResultContract contract, int kind) {
        this.kind = kind;
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }

    /**
     * Example: if `keyToRequestCode` maps this key to 5, the key is appended to `launchedKeys` and
     * `onLaunch(5, contract, input)` runs. A key with no entry throws IllegalStateException and
     * leaves `launchedKeys` untouched.
     */
    public final void launch(Object input) {
        switch (this.kind) {
            case 0: {
                ResultRegistry registry = this.registry;
                ArrayList launchedKeys = registry.launchedKeys;
                LinkedHashMap keyToRequestCode = registry.keyToRequestCode;
                String key = this.key;
                Object requestCode = keyToRequestCode.get(key);
                ResultContract contract = this.contract;
                if (requestCode != null) {
                    // The stored value is read as a Number, and its int value is the request code.
                    int value = ((Number) requestCode).intValue();
                    // The key is recorded before `onLaunch`, so it already counts as launched
                    // while `onLaunch` runs. If that call fails, the key is removed and the same
                    // exception is rethrown, which keeps `launchedKeys` consistent with what
                    // actually started.
                    launchedKeys.add(key);
                    try {
                        registry.onLaunch(value, contract, input);
                        return;
                    } catch (Exception error) {
                        launchedKeys.remove(key);
                        throw error;
                    }
                }
                String message = "Attempting to launch an unregistered ActivityResultLauncher with contract " + contract + " and input " + input + ". You must ensure the ActivityResultLauncher is registered before calling launch().";
                throw new IllegalStateException(message.toString());
            }
            default: {
                ResultRegistry registry = this.registry;
                ArrayList launchedKeys = registry.launchedKeys;
                LinkedHashMap keyToRequestCode = registry.keyToRequestCode;
                String key = this.key;
                Object requestCode = keyToRequestCode.get(key);
                ResultContract contract = this.contract;
                if (requestCode != null) {
                    int value = ((Number) requestCode).intValue();
                    launchedKeys.add(key);
                    try {
                        registry.onLaunch(value, contract, input);
                        return;
                    } catch (Exception error) {
                        launchedKeys.remove(key);
                        throw error;
                    }
                }
                String message = "Attempting to launch an unregistered ActivityResultLauncher with contract " + contract + " and input " + input + ". You must ensure the ActivityResultLauncher is registered before calling launch().";
                throw new IllegalStateException(message.toString());
            }
        }
    }

    public void unregister() {
        this.registry.unregister(this.key);
    }
}
