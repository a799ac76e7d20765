/*
 * Gson type token for a nullable ArrayList of nullable strings.
 */
package com.samsung.android.wonderland.wallpaper.settings.manager

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class RecentProjectInfoListType: TypeToken<ArrayList<String?>?>() {}
