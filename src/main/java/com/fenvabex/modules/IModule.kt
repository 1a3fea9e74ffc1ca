/*
 * A game module driven by the module host: the activity and application lifecycle callbacks, and
 * the native engine's messages, the second of which may answer with a string.
 */
package com.fenvabex.modules

import android.content.Intent
import android.content.res.Configuration

interface IModule {
    fun onApplicationCreate()
    fun onActivityCreate()
    fun onActivityResume()
    fun onActivityPause()
    fun onActivityDestroy()
    fun onRestart()
    fun onTerminate()
    fun onNewIntent(intent: Intent?)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?)
    fun onConfigurationChanged(newConfig: Configuration?)
    fun onReceiveCppMessage(nsMsgID: Int, s: String)
    fun onReceiveCppMessageAndReturn(nActionID: Int, params: String?): String?
}
