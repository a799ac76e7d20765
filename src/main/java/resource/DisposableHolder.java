/*
 * Releasable wrapper owning one ResourceHolder, created along with each instance.
 */
package resource;

import release.Releasable;

public final class DisposableHolder implements Releasable {

    public final ResourceHolder holder = new ResourceHolder();
}
