/*
 * Value pair of a scale ratio and a draw strategy, compared and hashed by both parts. drawStrategy
 * must be non-null, because equals and hashCode call into it.
 */
package app.feedback;

import app.ui.seekbar.DpUtils;

public final class RecoilParameter {
	public final float scaleRatio;

	public final DpUtils drawStrategy;

	public RecoilParameter(float scaleRatio, DpUtils drawStrategy) {
		this.scaleRatio = scaleRatio;
		this.drawStrategy = drawStrategy;
	}

	@Override
	public final boolean equals(Object other) {
		if(this != other) {
			if(other instanceof RecoilParameter) {
				RecoilParameter effect = (RecoilParameter) other;
				// The strategies shown compare by class, so equal ratios with the same strategy
				// class make equal parameters.
				if(Float.compare(scaleRatio, effect.scaleRatio) == 0 && drawStrategy.equals(effect.drawStrategy)) {
					return true;
				}
				return false;
			}
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		// The hash is the strategy hash plus 31 times the ratio's hash.
		return drawStrategy.hashCode() + Float.hashCode(scaleRatio) * 31;
	}

	@Override
	public final String toString() {
		return "SeslRecoilParameter(scaleRatio=" + scaleRatio + ", drawStrategy=" + drawStrategy + ")";
	}
}
