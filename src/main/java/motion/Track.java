package motion;

import spec.MotionSpec;

/** One animated track of a timeline; a transition queued behind it waits in pendingTrack. */
public final class Track {
    public Track pendingTrack;
    public MotionSpec spec;
    public boolean running;

    /** Starts the given track's transition with the spec; restart begins it from its start. */
    public void startTransition(Track track, MotionSpec spec, boolean restart) {
        track.spec = spec;
        track.running = true;
    }
}
