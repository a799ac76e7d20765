/*
 * Forwards its delegate loader and mode to DelegatingUriLoader, adding nothing.
 */
package app.loader.uri;

import model.DelegatingUriLoader;
import model.ModelLoader;

public final class UriDescriptorLoader extends DelegatingUriLoader {

	public UriDescriptorLoader(ModelLoader modelLoader, int mode) {
		super(modelLoader, mode);
	}
}
