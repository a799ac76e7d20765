/*
 * Model loader that makes asset and local-URI fetchers in one of two variants. The superclass
 * always receives 1, whatever mode is given; the mode is kept only to pick the fetcher variant.
 */
package app.loader.uri;

import android.content.Context;
import android.net.Uri;

import fetch.AssetPathFetcher;
import fetch.DataFetcher;
import fetch.LocalUriFetcher;

import model.ContextModelLoader;
import model.ModelLoader;

public final class AssetUriLoader extends ContextModelLoader {
	public final int variant;

	public AssetUriLoader(Context context, ModelLoader modelLoader, int mode) {
		// The mode is not forwarded; the superclass always gets 1.
		super(context, modelLoader, 1);
		variant = mode;
	}

	@Override
	public final DataFetcher createAssetFetcher(Context context, String asset) {
		// Variant 0 maps to fetcher kind 0, and any other value, e.g. 2, maps to 1.
		switch(variant) {
		case 0:
			return new AssetPathFetcher(context.getApplicationContext().getAssets(), asset, 0);
		default:
			return new AssetPathFetcher(context.getApplicationContext().getAssets(), asset, 1);
		}
	}

	@Override
	public final DataFetcher createUriFetcher(Context context, Uri uri) {
		switch(variant) {
		case 0:
			return new LocalUriFetcher(0, context, uri);
		default:
			return new LocalUriFetcher(1, context, uri);
		}
	}
}
