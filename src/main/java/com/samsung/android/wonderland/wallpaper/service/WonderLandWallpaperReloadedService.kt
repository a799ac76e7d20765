/*
 * Runs a wallpaper service that is also the engine host, creating a WonderLandEngine for the
 * scheme returned by getLoader. It reports itself ready only after onSceneChanged has run. It
 * hands itself to ServiceActions on creation and keeps the last two orientations from
 * configuration changes.
 */
package com.samsung.android.wonderland.wallpaper.service

import wallpaper2.WallpaperEngineHost
import wallpaper2.WonderLandEngine

import android.content.Context
import android.content.res.Configuration
import android.service.wallpaper.WallpaperService

import app.util2.ApplyFlag
import app.util2.WallpaperScheme
import app.util2.WallpaperUtils

import wallpaper2.ServiceActions

open class WonderLandWallpaperReloadedService : WallpaperService(), WallpaperEngineHost {
    var previousOrientation: Int? = null
    /**
     * Both start null, so after the first configuration change previousOrientation is still null.
     */
    var currentOrientation: Int? = null
    private var validWallpaperServiceBinding = false

    override fun isReady(): Boolean = validWallpaperServiceBinding

    override fun getSceneHolder(): ApplyFlag = ServiceActions.getApplyFlag(this)

    override fun getLoader(): WallpaperScheme = WallpaperScheme.RELOADED_MAIN_SCREEN

    /**
     * Nothing shown sets the flag back to false.
     */
    override fun onSceneChanged() {
        validWallpaperServiceBinding = true
    }

    override fun getContext(): Context = baseContext

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        previousOrientation = currentOrientation
        currentOrientation = newConfig.orientation
        WallpaperUtils.logInfo(TAG, "updated wallpaper orientation from $previousOrientation to $currentOrientation")
    }

    override fun onCreate() {
        super.onCreate()
        WallpaperUtils.logInfo(TAG, "onCreate")
        ServiceActions.onServiceCreated(this)
    }

    /**
     * getLoader is open, so a subclass's scheme reaches both the log and the engine.
     */
    override fun onCreateEngine(): Engine {
        WallpaperUtils.logInfo(TAG, "onCreateEngine for ${getLoader()}")
        return WonderLandEngine(this, getLoader())
    }

    override fun onDestroy() {
        super.onDestroy()
        WallpaperUtils.logInfo(TAG, "onDestroy")
    }

    companion object {
        private const val TAG = "WonderLandWallpaperReloadedService"
    }

}
