/*
 * Replaces the system soft keyboard with a custom digit keyboard for one existing EditText. show()
 * first blocks the system keyboard for that field. It then opens the custom keyboard in a bottom
 * dialog, and each key tap edits the field's text directly at the cursor.
 */
package com.galralor.portal.ui.dialog

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.galralor.portal.ui.widget.BottomDialog
import com.galralor.portal.ui.widget.CustomerKeyboard
import java.lang.reflect.Method

class PayKeyboardDialog(val context: Context, val editText: EditText) {

    fun show() {
        // This runs before the dialog appears so that focusing the field does not also raise the
        // system keyboard.
        refusePopupSoftKeyboard()
        val keyboard = CustomerKeyboard(context)
        val dialog = BottomDialog(context, keyboard)
        keyboard.setOnCustomerKeyboardClickListener(object : CustomerKeyboard.CustomerKeyboardClickListener {
            override fun click(number: String?) {
                val editable = editText.editableText
                val index = editText.selectionStart
                // A tap inserts at selectionStart, or appends when the cursor is at the end; for
                // example, "123" with the cursor at 1 and key "4" gives "1423".
                if (index >= editText.length()) {
                    editable.append(number)
                } else {
                    editable.insert(index, number)
                }
            }

            override fun delete() {
                val editable = editText.editableText
                val index = editText.selectionStart
                // Delete removes the character before the cursor, so "123" with the cursor at 2
                // becomes "13"; at position 0 nothing happens.
                if (index > 0) {
                    editable.delete(index - 1, index)
                }
            }

        })
        dialog.show()
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private fun refusePopupSoftKeyboard() {
        try {
            // setShowSoftInputOnFocus is looked up by reflection; if the lookup or call fails, the
            // exception is only printed and the focus listener below still hides the keyboard.
            val setShowSoftInputOnFocus: Method = EditText::class.java.getMethod("setShowSoftInputOnFocus", Boolean::class.javaPrimitiveType!!)
            setShowSoftInputOnFocus.isAccessible = true
            setShowSoftInputOnFocus.invoke(editText, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This replaces any focus listener previously set on the EditText.
        editText.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                //如果获得焦点就隐藏系统默认软键盘
                if (hasFocus) {
                    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(editText.windowToken, 0)
                }
            }
        })
    }
}
