/*
 * Turns composer traversal events into change ops in an OpHolder, batching them so that runs of
 * similar events become single ops. Up steps and queued nodes are held back until flushPending
 * writes them. Removals at the same index are merged into one range, which flushRemoveRange writes
 * as a remove or a move op after first flushing the pending navigation. seek moves the recorded
 * position forward to the reader's group, and never backward.
 */
package engine.layout;

import java.util.ArrayList;

import changes.OpArgs;

import engine.core.Checks;
import engine.core.ComposerImpl;

import app.layer.IndexStack;

public final class OpRecorder {
    public final ComposerImpl target;
    public OpHolder buffer;
    public final IndexStack seekTarget;
    public boolean enabled;
    public final ArrayList pending;
    /**
     * Number of applier up steps owed; flushPending writes them as one SkipOp.
     */
    public int pendingSeek;
    /**
     * Group position the recorded ops have already advanced to; seek measures its distance from
     * here.
     */
    public int seekPos;
    public boolean dirty;
    /**
     * removeIndex and removeCount describe the pending run of node removals; an index of -1 means
     * no removal is pending.
     */
    public int removeIndex;
    public int removeNewIndex;
    public int removeFrom;
    public int removeCount;

    public OpRecorder(ComposerImpl target, OpHolder buffer) {
        this.target = target;
        this.buffer = buffer;
        this.seekTarget = new IndexStack();
        this.enabled = true;
        this.pending = new ArrayList();
        // Each index field starts at -1, meaning that no removal or move is pending.
        this.removeIndex = -1;
        this.removeNewIndex = -1;
        this.removeFrom = -1;
    }

    /**
     * Cancels the most recently queued pending entry if there is one; otherwise it counts one more
     * up step to write later.
     */
    public final void flushRemoves() {
        this.flushRemoveRange();
        ArrayList pending = this.pending;
        if (!pending.isEmpty()) {
            pending.remove(pending.size() - 1);
            return;
        }
        this.pendingSeek++;
    }

    public final void flushPending() {
        int seek = this.pendingSeek;
        if (seek > 0) {
            OpHolder holder = this.buffer;
            OpBuffer buf = holder.buffer;
            buf.push(SkipOp.INSTANCE);
            OpBuffer buf2 = holder.buffer;
            // The new op's ints start at totalLength minus its intCount, and SkipOp has one int,
            // so a pendingSeek of 3 makes the replay call applier.up three times.
            buf2.ints[buf2.totalLength - buf2.ops[buf2.size - 1].intCount] = seek;
            this.pendingSeek = 0;
        }
        ArrayList pending = this.pending;
        if (!pending.isEmpty()) {
            OpHolder holder = this.buffer;
            int size = pending.size();
            Object[] arr = new Object[size];
            for (int i = 0; i < size; i++) {
                arr[i] = pending.get(i);
            }
            
            holder.getClass();
            
            if (size != 0) {
                OpBuffer buf = holder.buffer;
                buf.push(DownsOp.INSTANCE);
                OpBuffer buf2 = holder.buffer;
                // The copied array is stored instead of the list, because the list is cleared
                // right after this.
                OpArgs.setObject(buf2, 0, arr);
            }
            pending.clear();
        }
    }

    public final void flushRemoveRange() {
        int count = this.removeCount;
        if (count > 0) {
            // A non-negative removeIndex marks a pending removal; otherwise the count belongs to a
            // pending move from removeFrom to removeNewIndex.
            int index = this.removeIndex;
            if (index >= 0) {
                 // Pending up steps and queued nodes are flushed first so that they come before
                 // the removal in the buffer.
                 this.flushPending();
                 OpHolder holder = this.buffer;
                 OpBuffer buf = holder.buffer;
                 buf.push(RemoveNodesOp.INSTANCE);
                 OpBuffer buf2 = holder.buffer;
                 int start = buf2.totalLength - buf2.ops[buf2.size - 1].intCount;
                 buf2.ints[start] = index;
                 buf2.ints[start + 1] = count;
                 this.removeIndex = -1;
            } else {
                 int from = this.removeFrom;
                 int newIndex = this.removeNewIndex;
                 this.flushPending();
                 OpHolder holder = this.buffer;
                 OpBuffer buf = holder.buffer;
                 buf.push(MoveNodesOp.INSTANCE);
                 OpBuffer buf2 = holder.buffer;
                 int start = buf2.totalLength - buf2.ops[buf2.size - 1].intCount;
                 // The move op's three ints are laid out as destination, source and count.
                 buf2.ints[start + 1] = from;
                 buf2.ints[start] = newIndex;
                 buf2.ints[start + 2] = count;
                 this.removeNewIndex = -1;
                 this.removeFrom = -1;
            }
            // Clearing the count ends the run, so the next remove starts a new range.
            this.removeCount = 0;
        }
    }

    public final void seek(boolean expectedModifications) {
        ComposerImpl composer = this.target;
        int pos = 0;
        if (expectedModifications) {
            pos = composer.reader.parent;
        } else {
            pos = composer.reader.currentGroup;
        }
        
        // For example, with seekPos 5 and the reader at group 9, this pushes an OpSeekNode with 4
        // and records 9.
        int diff = pos - this.seekPos;
        if (diff < 0) Checks.fail("Tried to seek backward");
        if (diff > 0) {
            OpHolder holder = this.buffer;
            OpBuffer buf = holder.buffer;
            buf.push(OpSeekNode.INSTANCE);
            OpBuffer buf2 = holder.buffer;
            buf2.ints[buf2.totalLength - buf2.ops[buf2.size - 1].intCount] = diff;
            this.seekPos = pos;
        }
    }

    public final void remove(int index, int count) {
        if (count > 0) {
            boolean valid = index >= 0;
            if (!valid) {
                Checks.fail("Invalid remove index " + index);
            }
            
            // consecutive removals at the same index are merged into one op
            if (this.removeIndex == index) {
                this.removeCount += count;
            } else {
                // For example, remove(3, 2) followed by remove(3, 1) leaves one range of 3 at
                // index 3, and a later remove(4, 1) first writes that range as a RemoveNodesOp.
                this.flushRemoveRange();
                this.removeIndex = index;
                this.removeCount = count;
            }
        }
    }
}
