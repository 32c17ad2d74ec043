/*
 * Shows a notice screen whose single button opens PrivatePayPasswordActivity with the action
 * "resetting" and then finishes this screen, so Back does not return to the notice.
 */
package com.galralor.portal.ui.activity.mychain

import android.content.Intent
import android.widget.Button
import com.galralor.portal.R
import com.galralor.portal.ui.activity.BaseActivity

class TipsPasswordWasSettingActivity : BaseActivity() {

    override fun setLayout(): Int = R.layout.activity_tips_password_was_setting

    override fun init() {
        findViewById<Button>(R.id.btn_goto_reset_password).setOnClickListener {
            startActivity(Intent(this, PrivatePayPasswordActivity::class.java).setAction("resetting"))
            finish()
        }
    }
}
