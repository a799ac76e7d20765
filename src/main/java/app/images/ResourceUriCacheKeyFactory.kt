/*
 * Makes cache keys from Uri data; android.resource URIs get the current night-mode bits appended,
 * so day and night variants cache apart, while other URIs use their string alone.
 */
package app.images

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri
import app.lifecycle.ContextHolder

class ResourceUriCacheKeyFactory : CacheKeyFactory {

    override fun key(data: Any, holder: ContextHolder): String {
        val uri = data as Uri
        return if (uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            uri.toString() + '-' + (holder.context.resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK)
        } else {
            uri.toString()
        }
    }
}
