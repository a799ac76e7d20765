package motion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import spec.MotionSpec;

/** The states of a motion and the tracks that animate between them; currentId is the state reached last. */
public final class Timeline {
    public long currentId = -1L;
    public final List<Object> pending = new ArrayList<>();
    public final HashSet<Long> activeStates = new HashSet<>();
    private final List<Track> tracks = new ArrayList<>();

    public Track getTrack(int index) {
        while (tracks.size() <= index) {
            tracks.add(new Track());
        }
        return tracks.get(index);
    }

    /** Leaves state fromId and enters state toId (-1 for none). */
    public void updateState(long fromId, long toId) {
        if (fromId >= 0) {
            activeStates.remove(fromId);
        }
        if (toId >= 0) {
            activeStates.add(toId);
        }
    }

    /** Runs the transition of the timeline's first track. */
    public void runTransition(Timeline timeline, MotionSpec spec, boolean restart) {
        Track track = timeline.getTrack(0);
        track.startTransition(track, spec, restart);
    }
}
