/*
 * Change op that drops the last count slots of the writer's parent group. Before they are removed,
 * each RememberedHolder among them is passed to the dispatcher's forgetting with positions
 * measured back from the end of the slot table, and each ScopeUpdateRecord is released. The slots
 * are then removed, and the writer's current slot is moved back by count if it lies at or after
 * the group's data start.
 */
package engine.layout;

import effects.RememberDispatcher;

import engine.core.Anchor;
import engine.core.Checks;
import engine.core.NodeApplier;
import engine.core.RememberedHolder;
import engine.core.ScopeUpdateRecord;
import engine.core.SlotTableWriter;

import metadata.flags.ChangeOp;

public final class RemoveRangeOp extends ChangeOp {
    public static final RemoveRangeOp INSTANCE = new RemoveRangeOp(1, 0, 2);

    @Override
    public final void execute(OpCursor opCursor, NodeApplier applier, SlotTableWriter writer, RememberDispatcher dispatcher) {
        int count = opCursor.getInt(0);
        int end = writer.slotsSize();
        int group = writer.parent;
        
        int groupAddr = writer.groupAddress(group);
        int start = writer.dataIndex(writer.groups, groupAddr);
        int rangeEnd_Addr = writer.groupAddress(group + 1);
        int rangeEnd = writer.dataIndex(writer.groups, rangeEnd_Addr);
        
        // notify the last `count` slots of the parent group before they are dropped
        int itemIndex = Math.max(start, rangeEnd - count);
        // For example, parent data spanning 10 to 15 with a count of 2 visits slots 13 and 14,
        // while a count of 8 is clamped to start at 10.
        for (int i = itemIndex; i < rangeEnd; i++) {
             int addrIdx = writer.dataAddress(i);
             Object obj = writer.slots[addrIdx];
             
             if (obj instanceof RememberedHolder) {
                  RememberedHolder r = (RememberedHolder) obj;
                  // Measured from the table's end: with 40 slots, slot 13 gives 27.
                  int relativePos = end - i;
                  Anchor anchor = r.anchor;
                  boolean valid = (anchor != null && anchor.isValid());
                  int anchorIndex = -1;
                  int anchorPos = -1;
                  
                  if (valid) {
                      anchorIndex = writer.anchorIndex(anchor);
                      int offset = writer.slotsSize();
                      int slotPos = writer.slotsEndIndex(anchorIndex);
                      // The anchor's position is also taken from the end, as the slot count minus
                      // its group's slot end index.
                      anchorPos = offset - slotPos;
                  }
                  dispatcher.forgetting(r, relativePos, anchorIndex, anchorPos);
             } else if (obj instanceof ScopeUpdateRecord) {
                  ((ScopeUpdateRecord)obj).release();
             }
        }
        
        // With a count of zero the loop above visits nothing, and this check then reports the
        // failure.
        if (count <= 0) {
             Checks.fail("Check failed");
        }

        int currentGroup = writer.parent;
        int currentGroupAddr = writer.groupAddress(currentGroup);
        int currentStart = writer.dataIndex(writer.groups, currentGroupAddr);
        int nextGroupAddr = writer.groupAddress(currentGroup + 1);
        
        // Start of the removed range: data spanning 10 to 15 with a count of 2 gives 13, while a
        // count of 6 gives 9, below the start of 10, which fails the next check.
        int currentEnd = writer.dataIndex(writer.groups, nextGroupAddr) - count;
        if (currentEnd < currentStart) Checks.fail("Check failed");
        
        writer.removeSlots(currentEnd, count, currentGroup);
        
        // Keeps the writer's current slot on the same data after the slots following the removed
        // range shift down by count.
        if (writer.currentSlot >= currentStart) {
            writer.currentSlot -= count;
        }
    }

    public RemoveRangeOp(int intCount, int objectCount, int mode) {
        super(intCount, objectCount, mode);
    }
}
