package com.galralor.portal.ui.activity.personal

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.galralor.portal.R
import com.galralor.portal.ui.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_set_username.*

/**
 * Edits the nickname and returns it to the caller as the String extra "nick".
 */
class SetUsernameActivity : BaseActivity() {

    override fun setLayout(): Int = R.layout.activity_set_username

    override fun init() {
        btn_save_nickname.setOnClickListener {
            val nick = et_nickname.text.toString().trim()
            if (nick.isEmpty()) {
                Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            setResult(Activity.RESULT_OK, Intent().putExtra("nick", nick))
            finish()
        }
    }
}
