/*
 * Shows the signed-in user's coupons in a vertical list and fetches them again each time the
 * screen resumes. init builds the adapter and layout manager once. onResume asks
 * GetCouponAllRunnable for the coupons of the stored user id and passes the result to the adapter,
 * whose dataList setter redraws every row. Each row shows the amount, name and expiry, hides the
 * selection checkbox and opens or closes a rule detail panel when tapped.
 */
package com.galralor.portal.ui.activity.coupon

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.galralor.portal.R
import com.galralor.portal.application.SPreferHelper
import com.galralor.portal.bean.CouponAllBean
import com.galralor.portal.runnable.GetCouponAllRunnable
import com.galralor.portal.ui.activity.BaseActivity
import com.galralor.portal.utils.bigIntOrFloat
import kotlinx.android.synthetic.main.activity_my_coupon.*

class MyCouponActivity : BaseActivity() {

    // lateinit, so init has to assign it before any coupon callback reaches onSuccess.
    lateinit var adapter: CouponAdapter

    override fun init() {
        adapter = CouponAdapter()
        rv_coupon.adapter = adapter
        rv_coupon.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The exchange entry is hidden here, so the click listener below fires only if the view is
        // made visible again.
        tv_exchange_coupon.visibility = View.GONE
        tv_exchange_coupon.setOnClickListener {
            startActivity(Intent(this, ExchangePreferencesActivity::class.java))

        }
    }

    // Fetching here rather than in init reloads the list every time the activity comes back to the
    // foreground, not just on first creation.
    override fun onResume() {
        super.onResume()
        val userId = SPreferHelper.getInstance().userId
        object : GetCouponAllRunnable(userId) {
            override fun onSuccess(data: ArrayList<CouponAllBean.DataBean>) {
                // Assigning the property goes through the adapter's setter, which calls
                // notifyDataSetChanged so every row is rebound.
                adapter.dataList = data
            }

            /**
             * A failed fetch leaves the list that is already shown unchanged.
             */
            override fun onError(errorCode: Int) {

            }
        }.run()
    }

    override fun setLayout(): Int = R.layout.activity_my_coupon

    inner class CouponAdapter : RecyclerView.Adapter<CouponAdapter.ViewHolder>() {

        /**
         * The custom setter keeps the adapter and the view in step: every full replacement of the
         * list triggers one notifyDataSetChanged.
         */
        var dataList: ArrayList<CouponAllBean.DataBean> = ArrayList()
            set(data) {
                field = data
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponAdapter.ViewHolder {
            return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_choose_coupon_recycler, parent, false))
        }

        override fun getItemCount(): Int = dataList.size

        override fun onBindViewHolder(holder: CouponAdapter.ViewHolder, position: Int) {
            val couponBean = dataList[position]
            // couponMoney is turned into a Float before it is formatted with bigIntOrFloat. The
            // same formatted string is used again in the rule text below.
            holder.moneyText.text = couponBean.couponMoney.toFloat().bigIntOrFloat()
            holder.couponName.text = couponBean.couponName
            holder.couponUseTime.text = "有效期至 ${couponBean.expireTime}"
            holder.checkbox.visibility = View.GONE

            // A new listener is set on every bind, so a recycled holder does not keep the handler
            // from its previous row. isShown is false while the panel is GONE, so each tap
            // switches it between hidden and visible.
            holder.useRuleLayout.setOnClickListener {
                holder.useRuleDetailLayout.visibility = if (holder.useRuleDetailLayout.isShown) View.GONE else View.VISIBLE
            }
            holder.itemView.setBackgroundResource(R.drawable.layer_coupon_item_bg_bright)
            // Every %money% in ruleId, matched ignoring case, becomes the formatted amount. If
            // ruleId is null the whole expression is null and the text view is cleared.
            holder.useRuleText.text = couponBean.ruleId?.replace("%money%", couponBean.couponMoney.toFloat().bigIntOrFloat(), true)
        }

        /**
         * Looks up each child view once per inflated row, so onBindViewHolder needs no
         * findViewById calls.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val moneyText: TextView = itemView.findViewById(R.id.tv_money)
            val couponName: TextView = itemView.findViewById(R.id.tv_coupon_name)
            val couponUseTime: TextView = itemView.findViewById(R.id.tv_coupon_use_time)
            val useRuleLayout: LinearLayout = itemView.findViewById(R.id.ll_rule)
            val useRuleDetailLayout: LinearLayout = itemView.findViewById(R.id.ll_coupon_detail)
            val useRuleText: TextView = itemView.findViewById(R.id.tv_coupon_detail)
            val checkbox: CheckBox = itemView.findViewById(R.id.checkbox_coupon)
        }
    }
}
