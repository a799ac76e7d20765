/*
 * Passes its context, delegate loader and mode unchanged to ContextModelLoader and adds no
 * behavior of its own.
 */
package app.loader.uri;

import android.content.Context;

import model.ContextModelLoader;
import model.ModelLoader;

public final class ContextUriLoader extends ContextModelLoader {

	public ContextUriLoader(Context context, ModelLoader modelLoader, int mode) {
		super(context, modelLoader, mode);
	}
}
