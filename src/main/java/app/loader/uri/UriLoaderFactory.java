/*
 * Builds one of ten loader kinds, each wrapping a delegate obtained from the registry. Kinds 0 to
 * 3 target ParcelFileDescriptor data and kinds 5 to 8 repeat the same four loaders for InputStream
 * data. Kind 4 builds a BasicModelLoader with no delegate, and any other kind wraps a
 * ModelKey-to-InputStream loader.
 */
package app.loader.uri;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

import model.BasicModelLoader;
import model.LoaderRegistry;
import model.ModelKey;
import model.ModelLoader;
import model.ModelLoaderFactory;

import wrapping.WrappingModelLoader;

public final class UriLoaderFactory implements ModelLoaderFactory {
	public final int kind;

	public UriLoaderFactory(int kind) {
		this.kind = kind;
	}

	@Override
	public final ModelLoader createLoader(Context context, LoaderRegistry registry) {
		switch(kind) {
			case 0:
				return new UriDescriptorLoader(registry.build(Uri.class, ParcelFileDescriptor.class), 0);
			case 1:
				return new ContextUriLoader(context, registry.build(Uri.class, ParcelFileDescriptor.class), 0);
			case 2:
				// Stream loaders get mode 1, while descriptor loaders get 0; the same split holds
				// for the InputStream group.
				return new UriStreamLoader(registry.build(Uri.class, ParcelFileDescriptor.class), 1);
			case 3:
				// The variant picks the fetcher kind: 0 pairs with descriptor data, and 1 pairs
				// with stream data in case 8.
				return new AssetUriLoader(context, registry.build(ModelKey.class, ParcelFileDescriptor.class), 0);
			case 4:
				return new BasicModelLoader(1);
			case 5:
				return new UriDescriptorLoader(registry.build(Uri.class, InputStream.class), 0);
			case 6:
				return new ContextUriLoader(context, registry.build(Uri.class, InputStream.class), 0);
			case 7:
				return new UriStreamLoader(registry.build(Uri.class, InputStream.class), 1);
			case 8:
				return new AssetUriLoader(context, registry.build(ModelKey.class, InputStream.class), 1);
			// Negative kinds and kinds of 9 or more all land here.
			default:
				return new WrappingModelLoader(1, registry.build(ModelKey.class, InputStream.class));
		}
	}
}
