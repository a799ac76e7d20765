/*
 * Change op that appends a value as a new slot at the end of an anchored group's slot data, first
 * registering it with the dispatcher if it is a RememberedHolder. The writer's current slot range
 * is saved, moved to the insertion point for insertSlots, and then restored, shifted by one if the
 * new slot landed at or before it.
 */
package engine.layout;

import effects.RememberDispatcher;

import engine.core.Anchor;
import engine.core.Checks;
import engine.core.NodeApplier;
import engine.core.RememberedHolder;
import engine.core.SlotTableWriter;

import metadata.flags.ChangeOp;

public final class OpInsertSlot extends ChangeOp {
    public static final OpInsertSlot INSTANCE = new OpInsertSlot(0, 2, 1);

    @Override
    public final void execute(OpCursor opCursor, NodeApplier applier, SlotTableWriter writer, RememberDispatcher dispatcher) {
        Anchor anchor = (Anchor) opCursor.getObject(0);
        Object value = opCursor.getObject(1);
        
        if (value instanceof RememberedHolder) {
            dispatcher.remembering.add((RememberedHolder)value);
        }
        
        if (writer.insertCount != 0) {
            Checks.fail("Can only append a slot if not current inserting");
        }
        
        int preI = writer.currentSlot;
        int preJ = writer.currentSlotEnd;
        
        // The data start of the group after the anchored one is where the anchored group's slots
        // end, so the new slot goes there.
        int index = writer.anchorIndex(anchor);
        int addr = writer.groupAddress(index + 1);
        int j = writer.dataIndex(writer.groups, addr);
        
        writer.currentSlot = j;
        writer.currentSlotEnd = j;
        writer.insertSlots(1, index);
        
        // the saved slot position moves along if the new slot was inserted before it
        if (preI >= j) {
            preI++;
            preJ++;
        }
        writer.slots[j] = value;
        writer.currentSlot = preI;
        writer.currentSlotEnd = preJ;
    }

    public OpInsertSlot(int intCount, int objectCount, int mode) {
        super(intCount, objectCount, mode);
    }
}
