/*
 * Runs a wallpaper service that hosts WallpaperEngine instances for the scheme from getLoader,
 * reporting ready only after onSceneChanged. On creation it registers with ServiceActions and then
 * listens for configuration-change broadcasts through a SystemEventReceiver, which onDestroy
 * unregisters. It also tracks the last two orientations and keeps the most recently created
 * engine.
 */
package com.samsung.android.wonderland.wallpaper.service

import wallpaper2.SystemEventReceiver
import wallpaper2.WallpaperEngine
import wallpaper2.WallpaperEngineHost

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.service.wallpaper.WallpaperService

import app.util2.ApplyFlag
import app.util2.WallpaperScheme
import app.util2.WallpaperUtils

import wallpaper2.ServiceActions

open class WonderLandWallpaperService : WallpaperService(), WallpaperEngineHost {
    /**
     * This is set only by onSceneChanged and read through isReady.
     */
    private var validWallpaperServiceBinding = false
    var wallpaperTag: String? = null
    var previousOrientation: Int? = null
    /**
     * Both start null, so the first configuration change leaves previousOrientation null.
     */
    var currentOrientation: Int? = null
    private var receiverRegistered = false
    /**
     * Each onCreateEngine call overwrites this, so it holds only the newest engine.
     */
    var infinityEngine: WallpaperEngine? = null

    private val configReceiver = SystemEventReceiver(0, this)

    override fun isReady(): Boolean = validWallpaperServiceBinding

    override fun getSceneHolder(): ApplyFlag = ServiceActions.getApplyFlag(this)

    // returns desired mode for wallpaper (main or sub)
    override fun getLoader(): WallpaperScheme = WallpaperScheme.DEFAULT

    override fun onSceneChanged() {
        validWallpaperServiceBinding = true
    }

    /**
     * Passing false unregisters only when receiverRegistered is set, then clears it, so a second
     * teardown, or one with no prior registration, does nothing.
     */
    private fun registerConfigurationReceiver(active: Boolean) {
        if (active) {
            baseContext.registerReceiver(configReceiver, IntentFilter().apply {
                addAction(Intent.ACTION_CONFIGURATION_CHANGED)
            })
            receiverRegistered = true
        } else if (receiverRegistered) {
            baseContext.unregisterReceiver(configReceiver)
            receiverRegistered = false
        }
    }

    override fun getContext(): Context = baseContext

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        previousOrientation = currentOrientation
        currentOrientation = newConfig.orientation
        WallpaperUtils.logInfo(
            TAG,
            "[Service] onConfigurationChanged: updated wallpaper orientation from $previousOrientation to $currentOrientation"
        )
    }

    override fun onCreate() {
        super.onCreate()
        WallpaperUtils.logInfo(TAG, "[Service] onCreate: validWallpaperServiceBinding=$validWallpaperServiceBinding")

        ServiceActions.onServiceCreated(this)
        registerConfigurationReceiver(true)
    }

    /**
     * getLoader is open, so a subclass's scheme reaches the engine.
     */
    override fun onCreateEngine(): Engine {
        WallpaperUtils.logInfo(TAG, "[Service] onCreateEngine: schemeType=${getLoader()}")
        return WallpaperEngine(this, getLoader()).also {
            infinityEngine = it
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        WallpaperUtils.logInfo(TAG, "[Service] onDestroy: validWallpaperServiceBinding=$validWallpaperServiceBinding")
        registerConfigurationReceiver(false)
    }

    companion object {
        private const val TAG = "WonderLandWallpaperService"
    }
}
