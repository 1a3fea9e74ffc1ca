/*
 * The game's main module. It keeps only whether the game uses its own exit window; its
 * callbacks do nothing.
 */
package com.fenvabex.modules

import android.content.Intent
import android.content.res.Configuration

/**
 * The answering method returns null, so the host's firstNotNullOfOrNull passes over this module
 * and takes another module's answer.
 */
class MainModule : IModule {
    /**
     * false until setUseCustomExitWindow changes it; no code here reads it.
     */
    private var mUseCustomExitWindow = false

    fun setUseCustomExitWindow(use: Boolean) {
        mUseCustomExitWindow = use
    }

    /**
     * Every callback is empty, so the host's forwarding to this module has no effect.
     */
    override fun onApplicationCreate() {}
    override fun onActivityCreate() {}
    override fun onActivityResume() {}
    override fun onActivityPause() {}
    override fun onActivityDestroy() {}
    override fun onRestart() {}
    override fun onTerminate() {}
    override fun onNewIntent(intent: Intent?) {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {}
    override fun onConfigurationChanged(newConfig: Configuration?) {}
    override fun onReceiveCppMessage(nsMsgID: Int, s: String) {}
    override fun onReceiveCppMessageAndReturn(nActionID: Int, params: String?): String? = null
}
