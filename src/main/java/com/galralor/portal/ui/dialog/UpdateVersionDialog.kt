/*
 * Shows an update prompt whose confirm button opens url in an external viewer. url and msg are
 * read only when the view is created, so they must be set before the fragment is shown. close can
 * still change afterwards through its setter.
 */
package com.galralor.portal.ui.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.galralor.portal.R

class UpdateVersionDialog : DialogFragment() {

    var url: String? = null
    var msg: String? = null
    lateinit var cancelButton: Button
    /**
     * The setter skips the button until onCreateView has assigned it, and onCreateView then
     * applies the stored value.
     */
    var close: Boolean = true
        set(value) {
            field = value
            if (::cancelButton.isInitialized) {
                cancelButton.visibility = if (value) View.VISIBLE else View.GONE
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.dialog_update_version, container, false)
        cancelButton = contentView.findViewById<Button>(R.id.btn_dialog_cancel)
        val okButton = contentView.findViewById<Button>(R.id.btn_dialog_ok)
        val msgView = contentView.findViewById<TextView>(R.id.tv_dialog_msg)
        msgView.text = msg

        cancelButton.visibility = if (close) View.VISIBLE else View.GONE

        cancelButton.setOnClickListener {
            dismiss()
        }
        okButton.setOnClickListener {
            // With a null or empty url, the OK button does nothing and the dialog stays open.
            url?.let {
                if (it.isEmpty()) {
                    return@setOnClickListener
                }
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                startActivity(intent)
                dismiss()
            }
        }
        //点击屏幕外不消失
        isCancelable = false

        return contentView
    }
}
