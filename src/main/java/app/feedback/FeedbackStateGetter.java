/*
 * Reads one field of a RecoilIndicationNode on each call: kind 0 returns enabled, and any other
 * kind returns ripple. Each call reads the node's current value.
 */
package app.feedback;

import functions.Function0;

public final class FeedbackStateGetter implements Function0 {
	public final int kind;
	public final RecoilIndicationNode owner;

	public FeedbackStateGetter(RecoilIndicationNode owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final Object invoke() {
		int kind = this.kind;
		RecoilIndicationNode owner = this.owner;
		switch(kind) {
		case 0:
			return owner.enabled;
		default:
			return owner.ripple;
		}
	}
}
