/*
 * Counts calls and runs a callback once the number of calls equals the length of a JSON array read
 * at construction.
 */
package app.project;

import kotlin.jvm.functions.Function0;

import org.json.JSONArray;

public final class CompletionCounter implements Function0 {
    public int count;
    public final Runnable onComplete;
    public final int total;

    public CompletionCounter(JSONArray jSONArray, Runnable runnable) {
        this.onComplete = runnable;
        this.total = jSONArray.length();
    }

    @Override
    public final Object invoke() {
        this.count++;
        // The callback runs only on the call that reaches total exactly. With total 3 it runs on
        // the third call, and a fourth call does not run it again. With an empty array it never
        // runs, because count is at least 1 when it is checked.
        if (this.count == this.total) {
            this.onComplete.run();
        }
        return null;
    }
}
