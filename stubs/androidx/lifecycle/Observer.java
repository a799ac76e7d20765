// Stand-in for androidx.lifecycle.Observer (AndroidX Lifecycle LiveData): receives LiveData values.
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
