/*
 * On invoke, casts the argument to Offset, which throws for any other type, and calls the function
 * held in the state with the negation of inverted. The position does not affect the value passed
 * on.
 */
package app.feedback;

import lang.Unit;

import functions.Function1;

import engine.core.MutableState2;

import geometry.Offset;

public final class NotifyInverseCallback implements Function1 {
	public final boolean inverted;
	public final MutableState2 stateHolder;

	public NotifyInverseCallback(boolean inverted, MutableState2 stateHolder) {
		this.inverted = inverted;
		this.stateHolder = stateHolder;
	}

	@Override
	public final Object invoke(Object value) {
		Offset position = (Offset) value;
		((Function1) stateHolder.getValue()).invoke(!inverted);
		return Unit.INSTANCE;
	}
}
