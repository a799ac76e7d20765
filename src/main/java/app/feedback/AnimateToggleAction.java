/*
 * Settles a dragged toggle when run. It clamps the drag value to the threshold, picks 0 or 1 by
 * comparing it with half the threshold, reports the choice to the two callbacks held in state,
 * marks progress as true and starts a recoil coroutine.
 */
package app.feedback;

import lang.Unit;

import functions.Function0;
import functions.Function1;

import engine.core.DensityValue;
import engine.core.FloatState;
import engine.core.MutableState2;

import coroutines.BuildersKt;
import coroutines.CoroutineScope;

public final class AnimateToggleAction implements Function0 {
	public final CoroutineScope scope;
	public final DensityValue fromState;
	public final FloatState toState;
	public final MutableState2 onValue;
	public final MutableState2 onProgress;
	public final MutableState2 progressState;
	public final boolean enabled;

	public AnimateToggleAction(CoroutineScope scope, DensityValue fromState, FloatState toState, MutableState2 onValue, MutableState2 onProgress, MutableState2 progressState, boolean enabled) {
		this.scope = scope;
		this.fromState = fromState;
		this.toState = toState;
		this.onValue = onValue;
		this.onProgress = onProgress;
		this.progressState = progressState;
		this.enabled = enabled;
	}

	@Override
	public final Object invoke() {
		float draggingValue = fromState.getFloatValue();
		FloatState threshold = toState;
		float max = threshold.getAsFloat();
		// Only an upper bound is applied: with threshold 100 a drag of 120 becomes 100 and selects
		// 1, a drag of 40 stays 40 and selects 0 (below 50), and a negative drag also selects 0.
		if(!(draggingValue > max)) {
			max = draggingValue;
		}
		draggingValue = max;
		// Snap to whichever end is nearer to the clamped drag position.
		float target = (draggingValue < threshold.getAsFloat() / 2) ? 0f : 1f;
		((Function1) onValue.getValue()).invoke(target > 0.5F);
		MutableState2 onProgress = this.onProgress;
		((Function1) onProgress.getValue()).invoke(target);
		Boolean value = Boolean.TRUE;
		MutableState2 state = progressState;
		// The state is marked true before launch, and the coroutine receives this same holder and
		// the onProgress holder.
		state.setValue(value);
		RecoilDelayCoroutine coroutine = new RecoilDelayCoroutine(enabled, state, onProgress, null);
		BuildersKt.launch(scope, null, null, coroutine, 3);
		return Unit.INSTANCE;
	}
}
