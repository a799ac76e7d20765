package user

import android.os.UserHandle

/** The current user of this process. */
object UserHelper {
    @JvmStatic
    fun getMyUserId(): Int = UserHandle.myUserId()
}
