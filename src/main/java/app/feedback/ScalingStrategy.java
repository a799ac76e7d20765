/*
 * Recoil draw strategy that defers the update. It does not call update itself but packs the layer
 * and update into a LayerAction handed to markDirty, so update runs only when that action does.
 * There is one shared stateless instance.
 */
package app.feedback;

import actions.LayerAction;

import app.callbacks.BinaryAdapter;

import app.layer.ColumnPlacement;

import app.ui.seekbar.DpUtils;

public final class ScalingStrategy extends DpUtils {
	public static final ScalingStrategy instance = new ScalingStrategy();

	@Override
	public final void applyRecoil(ColumnPlacement layer, BinaryAdapter markDirty, RecoilCallback update) {
		markDirty.invoke(layer, new LayerAction(4, layer, update));
	}

	@Override
	public final boolean equals(Object other) {
		// Equality is by type only, which matches the constant hash.
		return this == other || other instanceof ScalingStrategy;
	}

	@Override
	public final int hashCode() {
		return -404343532;
	}

	@Override
	public final String toString() {
		return "FeedbackScaling";
	}
}
