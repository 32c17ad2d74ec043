/*
 * Takes a nickname typed by the user, sends it with the stored user id to the server, and on an
 * accepted reply closes the screen with that name as its result. The save button's listener checks
 * the input, saveNickname posts it, and the reply callback either finishes or stays open with a
 * toast.
 */
package com.galralor.portal.ui.activity.personal

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.galralor.portal.R
import com.galralor.portal.application.API
import com.galralor.portal.application.SPreferHelper
import com.galralor.portal.ui.activity.BaseActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import kotlinx.android.synthetic.main.activity_set_username.*
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

/**
 * Edits the nickname, saves it on the server and returns it to the caller as the String extra "nick".
 */
class SetUsernameActivity : BaseActivity() {

    override fun setLayout(): Int = R.layout.activity_set_username

    override fun init() {
        btn_save_nickname.setOnClickListener {
            // Trimming comes first, so input of only spaces counts as empty and no request is
            // sent.
            val nick = et_nickname.text.toString().trim()
            if (nick.isEmpty()) {
                Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            saveNickname(nick)
        }
    }

    private fun saveNickname(nick: String) {
        OkGo.post<String>(API.getUrl("user/updateUserNicknameByUid"))
                .params("uid", SPreferHelper.getInstance().userId)
                .params("nickname", nick)
                .execute(object : StringCallback() {
                    override fun onSuccess(t: String?, call: Call?, response: Response?) {
                        try {
                            val json = JSONObject(t)
                            // Only 200 hands the name back; on a refusal the screen stays with the server's message.
                            if (json.getInt("errorCode") == 200) {
                                // The trimmed name sent to the server is the same value returned
                                // under "nick".
                                setResult(Activity.RESULT_OK, Intent().putExtra("nick", nick))
                                finish()
                            } else {
                                Toast.makeText(mContext, json.optString("msg"), Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            // A reply that is not JSON or has no integer errorCode ends up here
                            // and is only logged, so the screen stays open without a message.
                            e.printStackTrace()
                        }
                    }
                })
    }
}
