/*
 * Collects a payment password through an on-screen digit keyboard in a bottom dialog and hands the
 * finished string to a subclass. Each show() call inflates a fresh layout and dialog. It routes
 * keyboard taps into the password field and relies on the field's passwordFull callback to call
 * onEntryComplete and then dismiss. A forgotten-password link opens a separate screen instead.
 */
package com.galralor.portal.ui.dialog

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galralor.portal.R
import com.galralor.portal.ui.activity.mychain.PrivatePayPasswordActivity
import com.galralor.portal.ui.widget.BottomDialog
import com.galralor.portal.ui.widget.CustomerKeyboard
import com.galralor.portal.ui.widget.PasswordEditText

/**
 * 密码输入框dialog
 */
abstract class EntryPayPasswordDialog(val context: Context) {

    fun show() {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_pay_keyboard, null)
        val dialog = BottomDialog(context, dialogView)
        val passwordEditText = dialogView.findViewById<PasswordEditText>(R.id.et_password_pay)
        val customerKeyboard = dialogView.findViewById<CustomerKeyboard>(R.id.ck_dialog_pay_keyboard)
        val forgetPassword = dialogView.findViewById<TextView>(R.id.tv_forget_password)

        passwordEditText.setPasswordFullListener(object : PasswordEditText.PasswordFullListener {
            override fun passwordFull(content: String) {
                // The subclass receives the password before dismiss runs, so code run here
                // executes while the dialog is still showing.
                onEntryComplete(content)
                dialog.dismiss()
            }
        })
        customerKeyboard.setOnCustomerKeyboardClickListener(object : CustomerKeyboard.CustomerKeyboardClickListener {
            override fun click(number: String?) {
                // Key taps are only forwarded to the field; the dialog keeps no input state of its
                // own.
                passwordEditText.addPassword(number)
            }

            override fun delete() {
                passwordEditText.deleteLastPassword()
            }

        })
        //忘记密码
        forgetPassword.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The activity is launched with the action "resetting", and this dialog is not
                // dismissed first.
                context.startActivity(Intent(context, PrivatePayPasswordActivity::class.java).setAction("resetting"))
            }
        })
        dialog.show()
    }

    abstract fun onEntryComplete(password: String)


}
