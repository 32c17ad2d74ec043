/*
 * Collects a free-text remark and returns it to the caller as the "remark" extra with RESULT_OK.
 */
package com.galralor.portal.ui.activity.order

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galralor.portal.R
import com.galralor.portal.delegate.TextWatcherDelegate
import com.galralor.portal.ui.activity.BaseActivity

class RemarksActivity : BaseActivity() {

    override fun setLayout(): Int {
        return R.layout.activity_remarks
    }

    /**
     * The result is only set when the button is tapped, so leaving with Back gives the caller the
     * default canceled result and no extra.
     */
    override fun init() {
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            // The remark is trimmed, so "  hi " is returned as "hi", while the counter below
            // counts the untrimmed text.
            setResult(Activity.RESULT_OK, Intent().putExtra("remark", findViewById<EditText>(R.id.et_remark).text.toString().trim()))
            finish()
        }

        val tvCount = findViewById<TextView>(R.id.tv_count)
        findViewById<EditText>(R.id.et_remark).addTextChangedListener(
            object : TextWatcher by TextWatcherDelegate() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Typing "hello" shows "5/30"; a null sequence would render as "null/30".
                    tvCount.text = "${s?.length}/30"
                }
            }
        )
    }

}
