/*
 * Immutable set of focused, hovered and pressed alpha values with value equality. Float.compare is
 * used in equals and Float.hashCode in hashCode, so NaN equals NaN, 0.0 differs from -0.0, and
 * equal objects hash alike. EMPTY (all zeros) serves as the unconfigured marker.
 */
package app.feedback;

public final class FeedbackAlpha {
	public static final FeedbackAlpha EMPTY = new FeedbackAlpha(0.0F, 0.0F, 0.0F);

	public final float focusedAlpha;

	public final float hoveredAlpha;

	public final float pressedAlpha;

	public FeedbackAlpha(float focusedAlpha, float hoveredAlpha, float pressedAlpha) {
		this.focusedAlpha = focusedAlpha;
		this.hoveredAlpha = hoveredAlpha;
		this.pressedAlpha = pressedAlpha;
	}

	@Override
	public final boolean equals(Object other) {
		if(this != other) {
			if(other instanceof FeedbackAlpha) {
				FeedbackAlpha effect = (FeedbackAlpha) other;
				if(Float.compare(0, 0) == 0) {
					if(Float.compare(focusedAlpha, effect.focusedAlpha) == 0 && Float.compare(hoveredAlpha, effect.hoveredAlpha) == 0 && Float.compare(pressedAlpha, effect.pressedAlpha) == 0) {
						return true;
					}
				}
				return false;
			}
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		// The hash folds a 0 seed and the three alphas with multiplier 31, in the order focused,
		// hovered, pressed.
		return Float.hashCode(pressedAlpha) + (((Float.hashCode(0) * 31 + Float.hashCode(focusedAlpha)) * 31 + Float.hashCode(hoveredAlpha)) * 31);
	}

	@Override
	public final String toString() {
		// draggedAlpha is printed as a constant 0.0; no field backs it.
		return "SeslFeedbackAlpha(draggedAlpha=0.0, focusedAlpha=" + focusedAlpha + ", hoveredAlpha=" + hoveredAlpha + ", pressedAlpha=" + pressedAlpha + ")";
	}
}
