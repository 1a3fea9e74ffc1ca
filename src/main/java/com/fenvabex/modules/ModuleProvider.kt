/*
 * The one module host: holds the game activity and the registered modules, and hands every
 * activity callback and engine message on to each module in registration order.
 */
package com.fenvabex.modules

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration

class ModuleProvider private constructor() {
    lateinit var activity: Activity
    private val modules = ArrayList<IModule>()

    /** Makes activity the game activity and modules the registered ones, replacing any earlier. */
    fun init(activity: Activity, vararg modules: IModule) {
        this.activity = activity
        this.modules.clear()
        this.modules.addAll(modules)
    }

    fun <T : IModule> getGameModule(cls: Class<T>): T = cls.cast(modules.first { cls.isInstance(it) })

    fun onActivityCreate() = modules.forEach { it.onActivityCreate() }
    fun onActivityResume() = modules.forEach { it.onActivityResume() }
    fun onActivityPause() = modules.forEach { it.onActivityPause() }
    fun onActivityDestroy() = modules.forEach { it.onActivityDestroy() }
    fun onRestart() = modules.forEach { it.onRestart() }
    fun onNewIntent(intent: Intent?) = modules.forEach { it.onNewIntent(intent) }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        modules.forEach { it.onActivityResult(requestCode, resultCode, data) }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) =
        modules.forEach { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }

    fun onConfigurationChanged(newConfig: Configuration?) = modules.forEach { it.onConfigurationChanged(newConfig) }

    /** An engine message, as the native engine sends it. */
    fun onReceiveCppMessage(nsMsgID: Int, s: String) = modules.forEach { it.onReceiveCppMessage(nsMsgID, s) }

    /** An engine action that wants an answer: the first module's answer that is not null. */
    fun onReceiveCppMessageAndReturn(nActionID: Int, params: String?): String? =
        modules.firstNotNullOfOrNull { it.onReceiveCppMessageAndReturn(nActionID, params) }

    companion object {
        private val instance = ModuleProvider()

        @JvmStatic
        fun get(): ModuleProvider = instance
    }
}
