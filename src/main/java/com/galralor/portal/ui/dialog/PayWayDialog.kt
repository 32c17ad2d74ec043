/*
 * A bottom dialog for choosing a payment method. When created, it marks the row matching the
 * current payWay key as checked and reports row taps back as key strings. The caller supplies the
 * inflated view, which must contain the row and check-image ids used here. The callback can be
 * registered at any time before a tap, because the listener is read only when a row is clicked.
 */
package com.galralor.portal.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.galralor.portal.R
import com.galralor.portal.ui.widget.BottomDialog

class PayWayDialog(val mContext: Context, private val dialogView: View, val payWay: String) : BottomDialog(mContext, dialogView) {

    var listener: OnItemClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val alipay: LinearLayout = dialogView.findViewById(R.id.ll_pay_alipay)
        val wechat: LinearLayout = dialogView.findViewById(R.id.ll_pay_wechat)
        val xiaohuangzuan: LinearLayout = dialogView.findViewById(R.id.ll_pay_xiaohuangzuan)
        // An unknown key leaves every row unchecked; "unionpay" can be shown as checked even
        // though none of the rows below reports it.
        val check = when (payWay) {
            "wechat" -> {
                dialogView.findViewById<ImageView>(R.id.iv_check_wechat)
            }
            "alipay" -> {
                dialogView.findViewById<ImageView>(R.id.iv_check_ali)
            }
            "unionpay" -> {
                dialogView.findViewById<ImageView>(R.id.iv_check_union)
            }
            "xingqiuzuan" -> {
                dialogView.findViewById<ImageView>(R.id.iv_check_xiaphuangzuan)
            }
            else -> null
        }
        check?.setImageResource(R.drawable.btn_checked)
        // Taps do not dismiss the dialog, and with no listener set they do nothing.
        alipay.setOnClickListener {
            listener?.onItemClick("alipay")
        }
        wechat.setOnClickListener {
            listener?.onItemClick("wechat")
        }
        xiaohuangzuan.setOnClickListener {
            listener?.onItemClick("xingqiuzuan")
        }
    }

    interface OnItemClickListener {
        fun onItemClick(payWay: String)
    }

    fun setOnItemClickListener(listener: (payWay: String) -> Unit) {

        // The lambda is wrapped, so a later call replaces the earlier callback.
        this.listener = object : OnItemClickListener {
            override fun onItemClick(payWay: String) {
                listener.invoke(payWay)
            }

        }
    }


}
