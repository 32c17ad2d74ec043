/*
 * Sets or resets the user's six-digit payment password, confirmed by an SMS verification code.
 * init chooses the mode from the intent action, connects the two buttons and shows the bound phone
 * number with its middle digits masked. getCode starts a 60-step countdown on the code button and
 * requests a code for the stored phone. toSetPassword checks the form locally and then posts to
 * the setPwd or resetPwd endpoint. Both endpoints reply with an errorCode that is mapped to a
 * message, and onStop cancels the countdown once the activity is finishing.
 */
package com.galralor.portal.ui.activity.mychain

import android.content.Intent
import android.graphics.Color
import android.widget.Toast
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.galralor.portal.R
import com.galralor.portal.application.API
import com.galralor.portal.application.SPreferHelper
import com.galralor.portal.runnable.GetVerificationCodeRunnable
import com.galralor.portal.ui.activity.BaseActivity
import com.galralor.portal.ui.widget.MyTitleBar
import com.galralor.portal.utils.CountDownUtil
import com.galralor.portal.utils.SnackbarUtils
import com.galralor.portal.utils.isNotNullOrEmpty
import com.galralor.portal.utils.isNumber
import kotlinx.android.synthetic.main.activity_pay_password.*
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

class PrivatePayPasswordActivity : BaseActivity() {

    /**
     * Built on the first code request and reused for later ones, so repeated taps do not create a
     * new timer each time.
     */
    private var mCountDownUtil: CountDownUtil? = null
    private val ACTION_RESETTING = "resetting"
    private val ACTION_SETTING = "setting"
    /**
     * Starts in setting mode. Only init changes it, and only when the intent action equals
     * ACTION_RESETTING.
     */
    private var mAction: String = ACTION_SETTING

    override fun init() {
        // Any other action, including a missing one, keeps setting mode and the default title.
        if (intent.action.isNotNullOrEmpty() && intent.action == ACTION_RESETTING) {
            mAction = ACTION_RESETTING
            MyTitleBar.setTitle("重置密码")
        }
        tv_get_verification_code.setOnClickListener {
            getCode()
        }
        btn_confirm.setOnClickListener {
            toSetPassword()
        }

        val phone = SPreferHelper.getInstance().phone
        // Keeps the first three and last four characters, for example 12345678901 becomes
        // 123****8901.
        tv_phone_ciphertext.text = "您绑定的手机号为：" + phone.substring(0, 3) + "****" + phone.substring(phone.length - 4, phone.length)
    }

    private fun getCode() {
        if (mCountDownUtil == null) {
            // The colour and suffix text are applied only when the util is first built. Later
            // calls reuse that configuration.
            mCountDownUtil = CountDownUtil(this, tv_get_verification_code, 60, "重新获取验证码")
            mCountDownUtil?.timerTextColor = Color.parseColor("#cccccc")
            mCountDownUtil?.timerText = "后重新获取"
        }

        // The timer starts before the request goes out, so the button counts down even when
        // sending fails and onError only shows the message.
        mCountDownUtil?.startTimer()
        val phone = SPreferHelper.getInstance().phone
        object : GetVerificationCodeRunnable(phone) {
            override fun onComplete(code: Int) {
                SnackbarUtils.Short(coordinatorLayout, "验证码已发送").messageCenter().alertInfoTheme().show()
            }

            /**
             * e may be null. It is passed to the snackbar as it is.
             */
            override fun onError(e: String?) {
                SnackbarUtils.Short(coordinatorLayout, e).messageCenter().alertWarningTheme().show()
            }
        }.run()
    }

    /**
     * Inputs are trimmed first, so spaces around them do not count toward the six digits. The
     * checks run in order and stop at the first failure: length and digits, then the two passwords
     * matching, then a non-empty code. A request is sent only when all three pass.
     */
    private fun toSetPassword() {
        val pwd = et_entry_password.text.toString().trim()
        val pwdAgain = et_entry_password_again.text.toString().trim()
        val code = et_verification_code.text.toString().trim()
        // For example, "12345a" fails isNumber and "12345" fails the length check. Either one
        // shows the same prompt.
        if (pwd.length != 6 || pwd.isNumber().not()) {
            SnackbarUtils.Short(coordinatorLayout, "请输入6位数字密码").messageCenter().alertWarningTheme().show()
        } else if (pwd != pwdAgain) {
            SnackbarUtils.Short(coordinatorLayout, "确认密码不一致").messageCenter().alertWarningTheme().show()
        } else if (code.isEmpty()) {
            SnackbarUtils.Short(coordinatorLayout, "请输入验证码").messageCenter().alertWarningTheme().show()
        } else {
            // The mode picked in init decides which endpoint is called. Both endpoints receive the
            // same checked values.
            if (mAction == ACTION_SETTING)
                toSetting(pwd, pwdAgain, code)
            else
                toResetting(pwd, pwdAgain, code)
        }
    }

    /**
     * Posts uid, both password fields and the code. The repeated password is sent as againPwd here
     * but as againNewPwd in toResetting.
     */
    private fun toSetting(pwd: String, pwdAgain: String, code: String) {
        OkGo.post<String>(API.getUrl("paymentpwd/setPwd"))
                .params("uid", SPreferHelper.getInstance().userId)
                .params("pwd", pwd)
                .params("againPwd", pwdAgain)
                .params("code", code)
                .execute(object : StringCallback() {
                    override fun onSuccess(t: String?, call: Call?, response: Response?) {
                        try {
                            // 200 is the only success code. A body that is not JSON or has no
                            // errorCode falls into the catch below, which shows the busy message.
                            val errorCode = JSONObject(t).getInt("errorCode")
                            if (errorCode == 200) {
                                Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show()
                                finish()
                            } else {
                                // Codes 101 to 107 have fixed messages. Any other non-200 code
                                // falls back to the network-busy string.
                                val error: String = when (errorCode) {
                                    101 -> "请设置6位数字密码"
                                    102 -> "两次密码输入不一致"
                                    103 -> "该用户不存在"
                                    104 -> "已设置过支付密码"
                                    105 -> "无效的验证码"
                                    106 -> "验证码错误"
                                    107 -> "密码设置失败"
                                    else -> resources.getString(R.string.the_network_is_busy)
                                }
                                // 104 means a payment password already exists. Instead of a
                                // snackbar, the user is sent to TipsPasswordWasSettingActivity and
                                // this screen closes.
                                if (errorCode != 104)
                                    SnackbarUtils.Short(coordinatorLayout, error).messageCenter().alertWarningTheme().show()
                                else {
                                    startActivity(Intent(mContext, TipsPasswordWasSettingActivity::class.java))
                                    finish()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            SnackbarUtils.Short(coordinatorLayout, resources.getString(R.string.the_network_is_busy)).messageCenter().alertWarningTheme().show()
                        }
                    }
                })
    }

    /**
     * Follows the same flow as toSetting against resetPwd, except that every non-200 code,
     * including 104, is shown as a snackbar and the screen stays open.
     */
    private fun toResetting(pwd: String, pwdAgain: String, code: String) {
        OkGo.post<String>(API.getUrl("paymentpwd/resetPwd"))
                .params("uid", SPreferHelper.getInstance().userId)
                .params("pwd", pwd)
                .params("againNewPwd", pwdAgain)
                .params("code", code)
                .execute(object : StringCallback() {
                    override fun onSuccess(t: String?, call: Call?, response: Response?) {
                        try {
                            // As in toSetting, a body that is not JSON or has no errorCode ends in
                            // the catch below.
                            val errorCode = JSONObject(t).getInt("errorCode")
                            if (errorCode == 200) {
                                Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show()
                                finish()
                            } else {
                                val error: String = when (errorCode) {
                                    101 -> "请设置6位数字密码"
                                    102 -> "两次密码输入不一致"
                                    103 -> "该用户不存在"
                                    104 -> "未设置支付密码，请先设置密码"
                                    105 -> "无效的验证码"
                                    106 -> "验证码错误"
                                    107 -> "密码重置失败"
                                    else -> resources.getString(R.string.the_network_is_busy)
                                }
                                SnackbarUtils.Short(coordinatorLayout, error).messageCenter().alertWarningTheme().show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            SnackbarUtils.Short(coordinatorLayout, resources.getString(R.string.the_network_is_busy)).messageCenter().alertWarningTheme().show()
                        }
                    }
                })
    }

    override fun setLayout(): Int = R.layout.activity_pay_password

    /**
     * The countdown is cancelled and released only when the activity is finishing. A stop caused
     * by opening another screen leaves it running, so the button still counts down when the user
     * returns.
     */
    override fun onStop() {
        super.onStop()
        if (isFinishing) {
            mCountDownUtil?.cancel()
            mCountDownUtil = null
        }
    }
}
