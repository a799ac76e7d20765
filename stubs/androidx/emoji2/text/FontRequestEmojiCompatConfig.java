// Stand-in for androidx.emoji2.text.FontRequestEmojiCompatConfig (androidx.emoji2:emoji2, served
// only by Google's Maven repository): loads the emoji font named by a font request.
package androidx.emoji2.text;

import android.content.Context;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;
import android.provider.FontRequest;
import android.provider.FontsContract;

import java.util.concurrent.Executor;

/**
 * Unlike AndroidX, this class does not extend EmojiCompat.Config, so it carries only the metadata
 * loader.
 */
public class FontRequestEmojiCompatConfig {
    private final FontRequestMetadataLoader loader;

    public FontRequestEmojiCompatConfig(Context context, FontRequest request) {
        this.loader = new FontRequestMetadataLoader(context, request);
    }

    public EmojiCompat.MetadataRepoLoader getMetadataRepoLoader() {
        return loader;
    }

    /** Fetches the font through the font provider on its executor and reports it. */
    public static class FontRequestMetadataLoader implements EmojiCompat.MetadataRepoLoader {
        private final Context context;
        private final FontRequest request;
        private final Object lock = new Object();
        private Executor executor;

        public FontRequestMetadataLoader(Context context, FontRequest request) {
            this.context = context.getApplicationContext();
            this.request = request;
        }

        public void setExecutor(Executor executor) {
            synchronized (lock) {
                this.executor = executor;
            }
        }

        @Override
        public void load(EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
            Executor target;
            synchronized (lock) {
                target = executor;
            }
            Runnable task = () -> {
                try {
                    loaderCallback.onLoaded(MetadataRepo.create(fetchTypeface()));
                } catch (Throwable t) {
                    loaderCallback.onFailed(t);
                }
            };
            if (target != null) {
                target.execute(task);
            } else {
                // Unlike AndroidX, which creates its own background executor when none is set,
                // this stub runs the load on the calling thread.
                task.run();
            }
        }

        private Typeface fetchTypeface() throws Exception {
            FontsContract.FontFamilyResult result = FontsContract.fetchFonts(context, null, request);
            if (result.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK || result.getFonts().length == 0) {
                throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
            }
            FontsContract.FontInfo font = result.getFonts()[0];
            if (font.getResultCode() != FontsContract.Columns.RESULT_CODE_OK) {
                throw new RuntimeException("fetchFonts result is not OK. (" + font.getResultCode() + ")");
            }
            try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(font.getUri(), "r")) {
                if (fd == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                return new Typeface.Builder(fd.getFileDescriptor()).build();
            }
        }
    }
}
