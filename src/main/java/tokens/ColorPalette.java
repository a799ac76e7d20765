/*
 * Holds the shared color values, each the long returned by z_2.c for a fixed literal, which every
 * light and dark token class reads when building its sets.
 */
package tokens;

import p0.z_2;

public abstract class ColorPalette {
    /**
     * These four are set by their declarations before the static block runs, because Java runs
     * static initializers and static blocks in textual order.
     */
    public static final long paletteBlue = z_2.c(4281891583L);
    public static final long paletteBlueGrey = z_2.c(4281823198L);
    public static final long paletteCyan = z_2.c(4284059647L);
    public static final long paletteRed = z_2.c(4294638330L);
    /**
     * Each blank static final below must be assigned exactly once in the static block or the class
     * will not compile; the first read from another class triggers that block.
     */
    public static final long paletteAmber;
    public static final long paletteAmberDark;
    public static final long paletteBlack;
    public static final long paletteCoral;
    public static final long paletteDeepBlue;
    public static final long paletteGreen;
    public static final long paletteGrey;
    public static final long paletteGreyDark;
    public static final long paletteGreyLight;
    public static final long paletteGreyMid;
    public static final long paletteIndigo;
    public static final long paletteLavender;
    public static final long paletteLightBlue;
    public static final long paletteMist;
    public static final long paletteRose;
    public static final long paletteSilver;
    public static final long paletteSkyBlue;
    public static final long paletteSlate;
    public static final long paletteSlateBlue;
    public static final long paletteSnow;
    public static final long paletteTeal;
    public static final long paletteViolet;
    public static final long paletteWhite;

    static {
        z_2.c(4280624421L);
        z_2.c(4292427318L);
        z_2.c(4294732901L);
        z_2.c(4292427318L);
        z_2.c(4279347295L);
        z_2.c(4284013468L);
        z_2.c(4279347295L);
        // paletteAmber and paletteAmberDark are passed the same argument, as are paletteGreen and
        // paletteBlack, so a change meant for only one of a pair needs its own literal.
        paletteAmber = z_2.c(4293286679L);
        z_2.c(4294739532L);
        paletteAmberDark = z_2.c(4293286679L);
        paletteGreen = z_2.c(4278255874L);
        z_2.c(4279242771L);
        paletteTeal = z_2.c(4279703322L);
        paletteIndigo = z_2.c(4281150768L);
        paletteViolet = z_2.c(4282006077L);
        z_2.c(4282861386L);
        paletteLightBlue = z_2.c(4284111453L);
        z_2.c(4285098348L);
        paletteGrey = z_2.c(4286019450L);
        z_2.c(4287466896L);
        paletteWhite = z_2.c(4294769919L);
        z_2.c(4294375160L);
        paletteSnow = z_2.c(4294046195L);
        z_2.c(4293848816L);
        z_2.c(4293519852L);
        paletteGreyLight = z_2.c(4293190887L);
        paletteGreyMid = z_2.c(4292796129L);
        paletteGreyDark = z_2.c(4291414476L);
        z_2.c(4289111721L);
        z_2.c(4287466896L);
        paletteBlack = z_2.c(4278255874L);
        // paletteSkyBlue, paletteRose and paletteCoral are each read by both AlertDialogTokens and
        // TabTokens, so a change here shows in both.
        paletteSkyBlue = z_2.c(4280624424L);
        paletteDeepBlue = z_2.c(4283256146L);
        paletteSlateBlue = z_2.c(4284703592L);
        paletteLavender = z_2.c(4286874759L);
        z_2.c(4287795861L);
        paletteRose = z_2.c(4294638335L);
        paletteCoral = z_2.c(4293585643L);
        paletteSilver = z_2.c(4291611854L);
        z_2.c(4290230203L);
        paletteMist = z_2.c(4288914343L);
        paletteSlate = z_2.c(4288256414L);
    }
}
