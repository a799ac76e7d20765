/*
 * Supplies recoil feedback for a RecoilNode. Kind 0 reads a FeedbackConfig from a composition
 * local and, if one is present, attaches a RecoilIndicationNode delegate. Kind 0 gives that node a
 * kind-1 provider over the same owner, and any non-zero kind resolves the alpha set, so the alpha
 * is read when the node asks for it.
 */
package app.feedback;

import interaction.StateHolder;

import layout.PaddingValues;

import lang.Unit;

import functions.Function0;

import app.layer.NodeUtil;

import color.ColorProducer;

import engine.core.ProvidableLocal;

public final class FeedbackProvider implements Function0 {
	public final int kind;
	public final RecoilNode state;

	public FeedbackProvider(RecoilNode state, int kind) {
		this.kind = kind;
		this.state = state;
	}

	@Override
	public final Object invoke() {
		switch(kind) {
		case 0:
			// Attach the recoil indication only when a feedback config is provided.
			RecoilNode owner = state;
			ProvidableLocal spring = com.samsung.sesl.compose.foundation.a_2.a;
			FeedbackConfig config = (FeedbackConfig) NodeUtil.readLocal(state, spring);
			if(config != null) {
				RenderHolder creator = new RenderHolder(0, owner);
				// Because this provider re-reads the local each time it is invoked, alpha changes
				// reach the node without rebuilding it.
				FeedbackProvider style = new FeedbackProvider(owner, 1);
				StateHolder source = owner.interactionSource;
				ColorProducer colorProducer = (ColorProducer) owner.colorProducer.color;
				// Padding is all zeros; the other arguments come from the owner's current fields.
				RecoilIndicationNode node = new RecoilIndicationNode(source, true, Float.valueOf(owner.radius.value).floatValue(),
						colorProducer, creator, new PaddingValues(0, 0, 0, 0),
						style, owner.drawStrategy);
				state.addDelegate(node);
			}
			return Unit.INSTANCE;
		default:
			ProvidableLocal spring1 = com.samsung.sesl.compose.foundation.a_2.a;
			FeedbackConfig config1 = (FeedbackConfig) NodeUtil.readLocal(state, spring1);
			FeedbackAlpha theme = null;
			if (config1 != null)
				theme = config1.alpha;
			// Three cases fall back to the default (0.8, 0.6, 1.0): no config, a config with null
			// alpha, and an alpha equal to EMPTY, e.g. (0, 0, 0).
			boolean isDefault = false;
			if (theme != null)
				isDefault = theme.equals(FeedbackAlpha.EMPTY);
			if (isDefault != false)
				theme = null;
			FeedbackAlpha result = theme;
			if(result == null) result = FeedbackCurves.defaultFeedbackAlpha;
			return result;
		}
	}
}
