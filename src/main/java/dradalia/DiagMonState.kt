package dradalia

import api.DiagMonApi

/**
 * The error-reporting client's state: [configState] 1 = nothing configured yet, 2 = the default
 * configuration is set, 3 = custom logging is in use; the configuration, and the uncaught-exception
 * logging with the default handler it chains to.
 */
object DiagMonState {
    @JvmStatic var configState: Int = 1
    @JvmStatic var configuration: DradaLiaConfig? = null
    @JvmStatic var uncaughtLoggingEnabled: Boolean = false
    @JvmStatic var defaultHandler: Thread.UncaughtExceptionHandler? = null

    /** Starts the client with the configuration's context and service id. */
    @JvmStatic
    fun applyConfiguration() {
        val config = configuration ?: return
        DiagMonApi.initialize(config.context, config.serviceId)
        DiagMonApi.info("configuration applied, agreement : ${config.agreement}")
    }
}
