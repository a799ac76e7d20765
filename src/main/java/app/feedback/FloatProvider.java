/*
 * Supplies the float captured at construction, boxing it into a Float on each invoke.
 */
package app.feedback;

import kotlin.jvm.functions.Function0;

public final class FloatProvider implements Function0<Object> {
	public final float value;

	public FloatProvider(float value) {
		this.value = value;
	}

	@Override
	public final Object invoke() {
		return Float.valueOf(value);
	}
}
