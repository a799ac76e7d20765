// Stand-in for androidx.emoji2.text.MetadataRepo (androidx.emoji2:emoji2, served only by Google's
// Maven repository): the loaded emoji metadata, with the typeface it belongs to.
package androidx.emoji2.text;

import android.graphics.Typeface;

public final class MetadataRepo {
    private final Typeface typeface;

    private MetadataRepo(Typeface typeface) {
        this.typeface = typeface;
    }

    public static MetadataRepo create(Typeface typeface) {
        return new MetadataRepo(typeface);
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
