/*
 * Recoil draw strategy that applies the update at once. It first passes the layer and a
 * UnaryAdapter built from it to markDirty, then calls update on the layer directly. There is one
 * shared stateless instance.
 */
package app.feedback;

import app.callbacks.BinaryAdapter;
import app.callbacks.UnaryAdapter;

import app.layer.ColumnPlacement;

import app.ui.seekbar.DpUtils;

public final class NonScalingStrategy extends DpUtils {
	public static final NonScalingStrategy instance = new NonScalingStrategy();

	@Override
	public final void applyRecoil(ColumnPlacement layer, BinaryAdapter markDirty, RecoilCallback update) {
		markDirty.invoke(layer, new UnaryAdapter(11, layer));
		update.invoke(layer);
	}

	@Override
	public final boolean equals(Object other) {
		// Equality is by type alone and the hash is constant, so any two instances are
		// interchangeable.
		return this == other || other instanceof NonScalingStrategy;
	}

	@Override
	public final int hashCode() {
		return -1656498355;
	}

	@Override
	public final String toString() {
		return "FeedbackNonScaling";
	}
}
