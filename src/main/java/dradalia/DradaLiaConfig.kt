package dradalia

import android.content.Context
import holder.ServiceState

/** What the app reports errors as: service id, device id and the user's agreement. */
class DradaLiaConfig {
    var serviceId: String = ""
    var deviceId: String = ""
    var agreement: String = ""
    var context: Context? = null
    var agreed: Boolean = false
    lateinit var serviceState: ServiceState
}
