/*
 * Fixed size constants and two shapes; spacingDefault has the same value as spacingSmall, 20.
 */
package app.ui4;

public abstract class SizeDefaults {

    public static final float spacingSmall = 20;
    public static final float spacingMedium = 25;
    public static final float spacingLarge = 35;
    public static final float spacingDefault = spacingSmall;
    public static final float borderWidth = 2;
    public static final O.d_2 defaultShape;
    public static final O.d_2 roundedShape;

    static {
        // defaultShape and roundedShape are built the same way, from four uses of one O.c_2(50f)
        // each, but they are separate instances.
        O.c_2 corner = new O.c_2(50f);
        defaultShape = new O.d_2(corner, corner, corner, corner);
        O.c_2 roundCorner = new O.c_2(50f);
        roundedShape = new O.d_2(roundCorner, roundCorner, roundCorner, roundCorner);
    }
}
