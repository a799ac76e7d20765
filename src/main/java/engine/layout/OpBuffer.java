/*
 * Records change ops in a growable array, with their int and object arguments packed end to end in
 * two parallel arrays. push reserves each op's argument space from its intCount and objectCount,
 * and callers then write the arguments at the tail. execute replays the ops in order through an
 * OpCursor whose offset and count point at the current op's arguments, then resets the buffer so
 * it can be reused.
 */
package engine.layout;

import effects.RememberDispatcher;

import engine.core.NodeApplier;
import engine.core.SlotTableWriter;

import metadata.flags.ChangeOp;

public final class OpBuffer extends base.OpListBase {
    /**
     * All three arrays start with room for 16 entries, and push grows each one on its own.
     */
    public ChangeOp[] ops = new ChangeOp[16];
    public int[] ints = new int[16];
    public Object[] objects = new Object[16];
    /**
     * size counts the ops; totalLength and totalObjects count the int and object slots used so
     * far.
     */
    public int size;
    public int totalLength;
    public int totalObjects;

    public final void execute(NodeApplier applier, SlotTableWriter writer, RememberDispatcher dispatcher) {
        if (this.isNotEmpty()) {
            OpCursor cursor = new OpCursor();
            cursor.data = this;
            int size = ((OpBuffer) cursor.data).size;
            
            if (size > 0) {
                do {
                    OpBuffer buffer = (OpBuffer) cursor.data;
                    ChangeOp op = buffer.ops[cursor.index];
                    op.execute(cursor, applier, writer, dispatcher);
                    
                    // Stops before reading an op at an index at or past the recorded end.
                    int index = cursor.index;
                    OpBuffer buffer2 = (OpBuffer) cursor.data;
                    if (index >= buffer2.size) {
                        break;
                    }
                    
                    // move the cursor past the arguments of the op just run
                    ChangeOp op2 = ((OpBuffer)cursor.data).ops[cursor.index];
                    cursor.offset += op2.intCount;
                    cursor.count += op2.objectCount;
                    cursor.index++;
                    
                } while (cursor.index < ((OpBuffer)cursor.data).size);
            }
        }
        // Runs even when nothing was recorded, so after execute the buffer is always empty.
        this.reset();
    }

    public final boolean isEmpty() {
        return this.size == 0;
    }

    public final boolean isNotEmpty() {
        return this.size != 0;
    }

    public final void push(ChangeOp op) {
        // arrays grow by their current length, but by at most 1024 entries at a time
        int size = this.size;
        ChangeOp[] ops = this.ops;
        if (size == ops.length) {
            // For example, 16 ops grow to 32, and 2048 ops grow to 3072 rather than 4096.
            int plus = Math.min(size, 1024) + size;
            ChangeOp[] newOps = new ChangeOp[plus];
            System.arraycopy(ops, 0, newOps, 0, size);
            this.ops = newOps;
        }
        
        int requiredInt = this.totalLength + op.intCount;
        int[] ints = this.ints;
        if (requiredInt > ints.length) {
            int length = ints.length;
            int plus2 = Math.min(length, 1024) + length;
            // If one op needs more than the grown size, the array gets exactly what is required:
            // with 16 ints, 14 used and an op taking 40, the new length is 54, not 32.
            if (plus2 < requiredInt) {
                 plus2 = requiredInt;
            }
            int[] newInts = new int[plus2];
            arrays.ArrayUtils.copyRange(0, 0, ints, newInts, length);
            this.ints = newInts;
        }
        
        int requiredObj = this.totalObjects + op.objectCount;
        Object[] objects = this.objects;
        if (requiredObj > objects.length) {
            int length = objects.length;
            int plus3 = Math.min(length, 1024) + length;
            if (plus3 < requiredObj) {
                 plus3 = requiredObj;
            }
            Object[] newObjects = new Object[plus3];
            System.arraycopy(objects, 0, newObjects, 0, length);
            this.objects = newObjects;
        }
        
        // The argument slots are reserved but not written; callers fill them starting at
        // totalLength minus the op's intCount, as OpRecorder does.
        this.ops[this.size++] = op;
        this.totalLength += op.intCount;
        this.totalObjects += op.objectCount;
    }

    public final void reset() {
        this.size = 0;
        this.totalLength = 0;
        // Only the used object slots are nulled, so replayed arguments are no longer referenced;
        // the ints are simply overwritten when the buffer is reused.
        arrays.ArrayUtils.clearRange(this.objects, 0, this.totalObjects);
        this.totalObjects = 0;
    }
}
