/*
 * Forwards its delegate loader and mode to DelegatingUriLoader, adding nothing.
 */
package app.loader.uri;

import model.DelegatingUriLoader;
import model.ModelLoader;

public final class UriStreamLoader extends DelegatingUriLoader {

	public UriStreamLoader(ModelLoader modelLoader, int mode) {
		super(modelLoader, mode);
	}
}
