/*
 * The launcher activity that starts the game: a RelativeLayout as content, the main and billing
 * modules registered in the module host, and each lifecycle callback handed on to them.
 */
package com.fenvabex

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.RelativeLayout
import com.fenvabex.googlemax.GoogleMaxModule
import com.fenvabex.modules.MainModule
import com.fenvabex.modules.ModuleProvider

class MainActivity : Activity() {
    /**
     * A getter, not a stored value: each use returns the one ModuleProvider host, which outlives
     * this activity instance.
     */
    private val modules get() = ModuleProvider.get()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RelativeLayout(this))
        // init clears the host's earlier modules, so every onCreate, including one after
        // recreation, registers fresh MainModule and GoogleMaxModule instances and makes this
        // activity the host's activity.
        modules.init(this, MainModule(), GoogleMaxModule())
        // Must come after init, because the host forwards only to the modules registered at that
        // moment.
        modules.onActivityCreate()
    }

    override fun onResume() {
        super.onResume()
        modules.onActivityResume()
    }

    override fun onPause() {
        // Pause and destroy reach the modules before super, while every other callback calls super
        // first.
        modules.onActivityPause()
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        modules.onRestart()
    }

    override fun onDestroy() {
        modules.onActivityDestroy()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        modules.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        modules.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The non-null arrays are passed unchanged to the host's nullable parameters.
        modules.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        modules.onConfigurationChanged(newConfig)
    }
}
