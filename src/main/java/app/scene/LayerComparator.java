/*
 * Orders layers by their bounds in one of three ways, chosen by the mode passed to the constructor
 * and shared through three static instances. Modes 0 and 1 compare Layer objects by their
 * LayerBounds. Any other mode compares KeyValuePair objects whose value is a LayerBounds.
 */
package app.scene;

import lang.KeyValuePair;
import node.Layer;
import geometry.LayerBounds;

import java.util.Comparator;

public final class LayerComparator implements Comparator {
    /**
     * Mode 0 sorts by ascending left, then top, then bottom, then right.
     */
    public static final LayerComparator FRONT_TO_BACK = new LayerComparator(0);
    /**
     * Mode 1 sorts by descending right, then ascending top and bottom, then descending left. For
     * example, a layer with right 20 comes before one with right 10.
     */
    public static final LayerComparator BACK_TO_FRONT = new LayerComparator(1);
    /**
     * Mode 2 compares top and then bottom, ignoring left and right, so pairs with equal top and
     * bottom compare as 0.
     */
    public static final LayerComparator BY_OFFSET = new LayerComparator(2);
    public final int mode;

    public LayerComparator(int i) {
        this.mode = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int compare;
        switch (this.mode) {
            case 0:
                LayerBounds layerBounds = ((Layer) obj).getBounds();
                LayerBounds layerBounds2 = ((Layer) obj2).getBounds();
                // Float.compare puts -0.0 before 0.0 and NaN after every other value, so these
                // orderings stay consistent even for such values.
                compare = Float.compare(layerBounds.left, layerBounds2.left);
                if (compare == 0) {
                    compare = Float.compare(layerBounds.top, layerBounds2.top);
                    if (compare == 0) {
                        compare = Float.compare(layerBounds.bottom, layerBounds2.bottom);
                        if (compare == 0) {
                            return Float.compare(layerBounds.right, layerBounds2.right);
                        }
                    }
                }
                return compare;
            case 1:
                LayerBounds layerBounds3 = ((Layer) obj).getBounds();
                LayerBounds layerBounds4 = ((Layer) obj2).getBounds();
                // The operands are swapped here and for left, which makes those two keys
                // descending while top and bottom stay ascending.
                compare = Float.compare(layerBounds4.right, layerBounds3.right);
                if (compare == 0) {
                    compare = Float.compare(layerBounds3.top, layerBounds4.top);
                    if (compare == 0) {
                        compare = Float.compare(layerBounds3.bottom, layerBounds4.bottom);
                        if (compare == 0) {
                            return Float.compare(layerBounds4.left, layerBounds3.left);
                        }
                    }
                }
                return compare;
            // Every mode other than 0 and 1 falls through to this branch.
            default:
                KeyValuePair keyValuePair = (KeyValuePair) obj;
                KeyValuePair keyValuePair2 = (KeyValuePair) obj2;
                int compare2 = Float.compare(((LayerBounds) keyValuePair.value).top, ((LayerBounds) keyValuePair2.value).top);
                return compare2 == 0 ? Float.compare(((LayerBounds) keyValuePair.value).bottom, ((LayerBounds) keyValuePair2.value).bottom) : compare2;
        }
    }
}
