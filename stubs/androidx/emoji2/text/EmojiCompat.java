// Stand-in for androidx.emoji2.text.EmojiCompat (androidx.emoji2:emoji2, served only by Google's
// Maven repository): the metadata loader contract that the app's FeatureManager implements.
package androidx.emoji2.text;

public class EmojiCompat {

    /** Loads the emoji metadata and reports it to the callback, on any thread. */
    public interface MetadataRepoLoader {
        void load(MetadataRepoLoaderCallback loaderCallback);
    }

    /** Receives the loaded metadata, or the reason loading failed. */
    public abstract static class MetadataRepoLoaderCallback {
        public abstract void onLoaded(MetadataRepo metadataRepo);

        public abstract void onFailed(Throwable throwable);
    }
}
