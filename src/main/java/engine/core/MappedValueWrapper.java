/*
 * Wraps another ComposerHelper: apply evaluates the inner helper with the same scope and pairs its
 * result with the fixed count in a new CountedValue.
 */
package engine.core;

public final class MappedValueWrapper extends ComposerHelper {
    public final ComposerHelper inner;
    public final int count;

    public MappedValueWrapper(ComposerHelper inner, int count) {
        this.inner = inner;
        this.count = count;
    }

    @Override
    public final Object apply(ValueScope scope) {
        Object value = inner.apply(scope);
        int count = this.count;
        return new CountedValue(count, value);
    }
}
