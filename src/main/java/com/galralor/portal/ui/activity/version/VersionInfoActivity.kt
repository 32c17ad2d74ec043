/*
 * Shows the version info screen; tapping its check-version text builds a CheckAppUpdateRunnable
 * for this activity and calls run() directly on the UI thread.
 */
package com.galralor.portal.ui.activity.version

import android.widget.TextView

import com.galralor.portal.R
import com.galralor.portal.runnable.CheckAppUpdateRunnable
import com.galralor.portal.ui.activity.BaseActivity

class VersionInfoActivity : BaseActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_version_info
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_checkVersion).setOnClickListener {
            CheckAppUpdateRunnable(this@VersionInfoActivity).run()
        }
    }
}
