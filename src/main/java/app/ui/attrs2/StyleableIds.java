/*
 * Fixed attribute id arrays created at class load. Entry order fixes each value's position, so
 * inserting or reordering entries shifts every later position. tabAttrs and tabLayoutAttrs hold
 * the same ten values, and buttonAttrs' six values all appear in them. popupAttrs is
 * popupBaseAttrs plus one trailing value, the sole entry of switchAttrs. progressAttrs mixes
 * literal ids with a generated resource reference.
 */
package app.ui.attrs2;

import com.samsung.android.wonderland.wallpaper.R;

// Attribute id arrays used for styled attribute lookups.
public abstract class StyleableIds {
	public static final int[] buttonAttrs = {16843247, 16843248, 16843249, 2130968988, 2130969836, 2130969837};
	public static final int[] frameAttrs = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968981, 2130968982, 2130968983, 2130968987, 2130969521, 2130969578};
	public static final int[] switchAttrs = {2130970044};
	public static final int[] popupAttrs = {16842930, 16843256, 2130969063, 2130969064, 2130970044};
	public static final int[] popupBaseAttrs = {16842930, 16843256, 2130969063, 2130969064};
	public static final int[] themeAttrs = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968631, 2130968633, 2130968974, 2130968977, 2130969048, 2130969051, 2130969165, 2130969207, 2130969212, 2130969239, 2130969244, 2130969276, 2130969287, 2130969535, 2130969563, 2130969674, 2130969746, 2130969770, 2130969835, 2130969983, 2130970063};
	public static final int[] dividerAttrs = {16843239, 2130969236, 2130969536};
	public static final int[] progressAttrs = {16843039, 16843040, R.attr.panelMaxHeight, 2130969449};
	public static final int[] seekBarAttrs = {16843257, 16843258, 16843259};
	public static final int[] scrollAttrs = {16842994, 16843062, 2130968626, 2130969455, 2130969671, 2130969758, 2130970038};
	public static final int[] tabAttrs = {16843247, 16843248, 16843249, 16843627, 16843628, 2130968988, 2130969836, 2130969837, 2130969847, 2130969848};
	public static final int[] tabLayoutAttrs = {16843247, 16843248, 16843249, 16843627, 16843628, 2130968988, 2130969836, 2130969837, 2130969847, 2130969848};
}
