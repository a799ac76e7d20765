/*
 * Keeps a CopyableModel as the tracked LiveData value, set at construction; getModel casts it
 * back, and if it is null it logs and returns initialValue.
 */
package editable.geometry

import app.scene2.CopyableModel
import app.util2.Logger

class EditableLiveData(@JvmField val initialValue: CopyableModel) :
    TrackingLiveData() {

    init {
        value = initialValue
    }

    fun getModel(): CopyableModel {
        // value is null while it was never set.
        return value as CopyableModel?
            ?: run {
                Logger.logError("EditableLiveData", "model was null. returning initial value")
                initialValue
            }
    }
}
