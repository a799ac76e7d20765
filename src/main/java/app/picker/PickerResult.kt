package app.picker

import android.content.Intent

/** What a picker dialog hands back to its consumer: the result code and data of the pick. */
class PickerResult(val resultCode: Int, val data: Intent?)
