package editable.geometry

import androidx.lifecycle.C_2

import app.scene2.CopyableModel
import app.util2.Logger

class EditableLiveData(@JvmField val initialValue: CopyableModel) :
    TrackingLiveData() {

    init {
        g(initialValue)
    }

    /**
     * Falls back to initialValue, logging an error, when the value is unset or null.
     */
    fun getModel(): CopyableModel {
        // C_2.j marks a value that was never set.
        return (if (e === C_2.j) null else e) as CopyableModel?
            ?: run {
                Logger.logError("EditableLiveData", "model was null. returning initial value")
                initialValue
            }
    }
}
