package motion;

/** A motion's state: its timeline, the state id it is in, and what runs when a transition completes. */
public final class AnimationState {
    public final Timeline timeline = new Timeline();
    public long stateId = -1L;
    public Runnable onComplete;
}
