/*
 * Serves two uses, depending on what data holds. For op replay, data is an OpBuffer, index is the
 * current op, and offset and count are the first int and object argument of that op, read through
 * getInt and getObject. For position lists, data is an int array of position and pixel-distance
 * pairs that add fills and that dispatch rebuilds from the RecyclerView's state.
 */
package engine.layout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.V_2;

import java.util.Arrays;

public final class OpCursor {
    public Object data;
    public int index;
    public int offset;
    public int count;

    public void add(int position, int pixels) {
        if (position < 0) throw new IllegalArgumentException("Layout positions must be non-negative");
        if (pixels < 0) throw new IllegalArgumentException("Pixel distance must be non-negative");
        
        // Each pair takes two ints, so the pair numbered count starts at twice count.
        int index = this.count * 2;
        int[] arr = (int[]) this.data;
        if (arr == null) {
            arr = new int[4];
            this.data = arr;
            Arrays.fill(arr, -1);
        } else if (index >= arr.length) {
            // Doubles the array: after two adds the 4-int array is full, so the third add copies
            // it into 8 ints.
            int[] newArr = new int[this.count * 4];
            System.arraycopy(arr, 0, newArr, 0, arr.length);
            this.data = newArr;
            arr = newArr;
        }
        
        arr[index] = position;
        arr[index + 1] = pixels;
        this.count++;
    }

    public void dispatch(RecyclerView rv, boolean pre) {
        // Earlier pairs are dropped and their slots reset to -1 before the list is collected
        // again.
        this.count = 0;
        int[] arr = (int[]) this.data;
        if (arr != null) {
            Arrays.fill(arr, -1);
        }
        
        V_2 state = rv.y_2;
        if (rv.x != null && state != null && state.i) {
            if (pre) {
                if (!rv.p.h()) {
                    state.j(rv.x.getItemCount(), this);
                }
            } else if (!rv.hasPendingAdapterUpdates()) {
                state.i(this.index, this.offset, rv.s0, this);
            }
            
            if (this.count > state.j) {
                state.j = this.count;
                state.k = pre;
                rv.n.m();
            }
        }
    }

    public int getInt(int i) {
        OpBuffer buffer = (OpBuffer) this.data;
        return buffer.ints[this.offset + i];
    }

    public Object getObject(int i) {
        OpBuffer buffer = (OpBuffer) this.data;
        return buffer.objects[this.count + i];
    }
}
