/*
 * Builds the process-wide Main dispatcher once, when the object is first used. It wraps an
 * AndroidDispatcherFactory in an iterator, collects it through LineReaderSequence and LineSequence
 * into a list, keeps the first candidate and fails if the list is empty. The dispatcher is built
 * on a Handler obtained for the main Looper.
 */
package app.coroutines

import android.os.Looper
import app.dispatchers.AndroidDispatcherFactory
import app.dispatchers.Handlers
import app.dispatchers.MainDispatcher
import app.functions.LineReaderSequence
import app.sequences.LineSequence
import app.sequences.Sequences
import java.util.Arrays
import java.util.ServiceConfigurationError

object MainDispatcherHolder {
  @JvmField
  val mainDispatcher : MainDispatcher = run {
    SystemProps.processorCount
    // A SecurityException while reading the system property is treated as the property being
    // absent.
    val fastLoaderProperty = try {
      System.getProperty("kotlinx.coroutines.fast.service.loader")
    } catch (e : SecurityException) {
      null
    }
    fastLoaderProperty?.toBoolean()
    val factories = try {
      Arrays.asList(AndroidDispatcherFactory()).iterator()
    } catch (e : Throwable) {
      // Any failure while creating the factory is rethrown as ServiceConfigurationError, with the
      // original kept as its cause.
      throw ServiceConfigurationError(e.message, e)
    }
    val candidates = Sequences.toList(LineSequence(LineReaderSequence(5, factories))).iterator()
    var factory : AndroidDispatcherFactory? = null
    if (candidates.hasNext()) {
      factory = candidates.next() as AndroidDispatcherFactory
      // the first factory is kept; the remaining ones are only walked through
      while (candidates.hasNext()) {
        candidates.next() as AndroidDispatcherFactory
      }
    }
    // Reached only when the collected candidate list was empty.
    if (factory == null) {
      throw IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'")
    }
    val looper = Looper.getMainLooper() ?: throw IllegalStateException("The main looper is not available")
    MainDispatcher(Handlers.forLooper(looper))
  }
}
