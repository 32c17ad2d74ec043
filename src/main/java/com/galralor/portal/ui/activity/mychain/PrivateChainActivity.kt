package com.galralor.portal.ui.activity.mychain

import android.content.Intent
import com.galralor.portal.R
import com.galralor.portal.runnable.CheckSetPayPasswordRunnable
import com.galralor.portal.runnable.GetUserDiamondRemainingRunnable
import com.galralor.portal.ui.activity.BaseActivity
import com.galralor.portal.utils.bigIntOrFloat
import kotlinx.android.synthetic.main.activity_private_chain.*

/**
 * My chain: the user's diamond balance, and the way to the pay password (set it when none is set, else the tips
 * screen that offers a reset).
 */
class PrivateChainActivity : BaseActivity() {

    override fun setLayout(): Int = R.layout.activity_private_chain

    override fun init() {
        ll_pay_password.setOnClickListener {
            object : CheckSetPayPasswordRunnable() {
                override fun onComplete(isHas: Boolean) {
                    val next = if (isHas) TipsPasswordWasSettingActivity::class.java else PrivatePayPasswordActivity::class.java
                    startActivity(Intent(this@PrivateChainActivity, next))
                }
            }.run()
        }
    }

    override fun onResume() {
        super.onResume()
        object : GetUserDiamondRemainingRunnable() {
            override fun onSuccess(remaining: Float) {
                tv_diamond_remaining.text = remaining.bigIntOrFloat()
            }
        }.run()
    }
}
