/*
 * Test screen that connects a custom number keyboard to a password input. Key presses add digits,
 * the delete key removes the last one, and a toast shows the whole value once the field is full.
 */
package com.galralor.portal.test

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import com.galralor.portal.R
import com.galralor.portal.ui.widget.CustomerKeyboard
import com.galralor.portal.ui.widget.PasswordEditText

class TestKeyBoard : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_keyboard)
        findViewById<PasswordEditText>(R.id.et_password_pay).setPasswordFullListener(object : PasswordEditText.PasswordFullListener{
            override fun passwordFull(passwordValue: String?) {
                Toast.makeText(applicationContext,passwordValue,Toast.LENGTH_SHORT).show()
            }
        })
        findViewById<CustomerKeyboard>(R.id.ck_dialog_pay_keyboard).setOnCustomerKeyboardClickListener(object : CustomerKeyboard.CustomerKeyboardClickListener{
            override fun click(number: String?) {
                // The password view is looked up again on every key press instead of being kept in
                // a field. Each digit goes through addPassword, which fires passwordFull when the
                // field is complete.
                findViewById<PasswordEditText>(R.id.et_password_pay).addPassword(number)
            }

            override fun delete() {
                findViewById<PasswordEditText>(R.id.et_password_pay).deleteLastPassword()
            }
        })
    }
}
