// Stand-in for androidx.emoji2.text.DefaultEmojiCompatConfig (androidx.emoji2:emoji2, served only
// by Google's Maven repository): finds the system font provider that serves the emoji font.
package androidx.emoji2.text;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.provider.FontRequest;

import java.util.List;

public final class DefaultEmojiCompatConfig {
    private static final String ACTION_LOAD_EMOJI_FONT = "androidx.content.action.LOAD_EMOJI_FONT";
    private static final String EMOJI_FONT_QUERY = "emojicompat-emoji-font";

    private DefaultEmojiCompatConfig() {
    }

    /** A config for the emoji font of the first system-installed provider; null when there is none. */
    public static FontRequestEmojiCompatConfig create(Context context) {
        List<ResolveInfo> providers = context.getPackageManager()
                .queryIntentContentProviders(new Intent(ACTION_LOAD_EMOJI_FONT), 0);
        for (ResolveInfo info : providers) {
            ProviderInfo provider = info.providerInfo;
            if (provider != null && provider.applicationInfo != null
                    && (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                FontRequest request = new FontRequest(provider.authority, provider.packageName, EMOJI_FONT_QUERY);
                return new FontRequestEmojiCompatConfig(context, request);
            }
        }
        return null;
    }
}
