/*
 * Connects the native game side to Google Play billing within the module lifecycle. On activity
 * creation it takes the activity from the module provider, turns off the custom exit window,
 * creates a single BillingManager and attaches a JNI callback. After that, native messages start
 * purchases and subscription checks, and a synchronous query returns the owned entitlements. The
 * manager is destroyed and dropped together with the activity, so a recreated activity gets a new
 * one. Calls that arrive before onActivityCreate, or after onActivityDestroy, do nothing, because
 * the manager is null.
 */
package com.fenvabex.googlemax

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration

import com.fenvabex.googleiap.billing.BillingManager
import com.fenvabex.modules.IModule
import com.fenvabex.modules.MainModule
import com.fenvabex.modules.ModuleProvider
import com.fenvabex.utils.LogUtils

class GoogleMaxModule : IModule {
    private lateinit var mActivity: Activity
    private var mBillingManager: BillingManager? = null
    /**
     * This is the only action id that onReceiveCppMessageAndReturn answers; every other id gets
     * null.
     */
    private val _ACTION_RETSTR_GP_OWNED_ENTITLEMENT = 149

    init {
        LogUtils.D("Welcome To GoogleMaxModule")
    }

    override fun onApplicationCreate() {}

    override fun onActivityCreate() {
        mActivity = ModuleProvider.get().activity
        ModuleProvider.get().getGameModule(MainModule::class.java).setUseCustomExitWindow(false)
        initBillingManager()
        initIapManager()
    }

    override fun onActivityResume() {}

    override fun onActivityPause() {}

    override fun onActivityDestroy() {
        mBillingManager?.destroy()
        mBillingManager = null
    }

    override fun onRestart() {}

    override fun onTerminate() {}

    override fun onNewIntent(intent: Intent?) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>?,
        grantResults: IntArray?
    ) {

    }

    override fun onConfigurationChanged(newConfig: Configuration?) {}


    override fun onReceiveCppMessage(nsMsgID: Int, s: String) {
        // 11: purchase an item, 128: check the subscription status
        if (nsMsgID == 11) {
            mBillingManager?.purchaseItem(s)
        } else if (nsMsgID == 128) {
            mBillingManager?.checkSubscriptionStatus()
        }
    }

    override fun onReceiveCppMessageAndReturn(nActionID: Int, params: String?): String? {
        return if (nActionID == _ACTION_RETSTR_GP_OWNED_ENTITLEMENT) {
            // An empty string, not null, tells the caller that billing is not set up yet, while
            // null means an unknown action.
            if (mBillingManager == null) "" else mBillingManager?.getOwnedEntitlements()
        } else {
            null
        }
    }

    private fun initBillingManager() {
        // The guard keeps a repeated onActivityCreate from replacing a manager that already
        // exists.
        if (mBillingManager == null) {
            mBillingManager = BillingManager(mActivity)
        }
    }

    private fun initIapManager() {
        mBillingManager?.setIabJniCallback(GoogleMaxIabJniCallback())
    }

    fun getIabHelper(): Any? {
        return mBillingManager
    }
}
