/*
 * Lists the user's coupons so one can be picked and handed back to the calling screen. init
 * attaches the adapter, loads coupons through GetCouponAllRunnable and reorders them so coupons
 * for the last shop, or with a JSON-null shopId, come first. mCanUseCouponCount marks where that
 * usable block ends. The adapter reads checkPosition and mCanUseCouponCount from the activity to
 * draw each row, and a row tap updates checkPosition. Confirm returns the chosen coupon as the
 * Parcelable extra "coupon", or RESULT_CANCELED when none is chosen.
 */
package com.galralor.portal.ui.activity.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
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
import com.galralor.portal.utils.isJsonNull
import kotlinx.android.synthetic.main.activity_choose_coupon.*

class ChooseCouponActivity : BaseActivity() {
	lateinit var adapter: ChooseCouponAdapter
	
	override fun init() {
		adapter = ChooseCouponAdapter()
		rv_choose_coupon.adapter = adapter
		rv_choose_coupon.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
		getCouponAll()
		btn_confirm.setOnClickListener {
			if (checkPosition != -1) {
				val bundle = Bundle()
				// checkPosition indexes the reordered data list, which is the same list instance
				// the adapter shows, so the returned coupon matches the highlighted row.
				bundle.putParcelable("coupon", data[checkPosition])
				setResult(Activity.RESULT_OK, Intent().putExtras(bundle))
			} else {
				setResult(Activity.RESULT_CANCELED)
			}
			finish()
		}
	}
	
	private fun getCouponAll() {
		object : GetCouponAllRunnable(SPreferHelper.getInstance().userId) {
			override fun onSuccess(data: ArrayList<CouponAllBean.DataBean>) {
				//重新排列出可用优惠券和不可用优惠券
				val usableCoupons =
					data.filter { it.shopId == SPreferHelper.getInstance().lastShopId || it.shopId.isJsonNull() }
				mCanUseCouponCount = usableCoupons.size
				val otherCoupons = ArrayList(data)
				// removeAll drops every element that equals one in usableCoupons, leaving only the
				// unusable coupons in their original order.
				otherCoupons.removeAll(usableCoupons)
				this@ChooseCouponActivity.data.clear()
				this@ChooseCouponActivity.data.addAll(usableCoupons)
				this@ChooseCouponActivity.data.addAll(otherCoupons)
				// The setter calls notifyDataSetChanged, and from here on dataList and data are
				// the same list.
				adapter.dataList = this@ChooseCouponActivity.data
			}
			
			override fun onError(errorCode: Int) {
			
			}
		}.run()
	}
	
	var mCanUseCouponCount = 0
	val data = ArrayList<CouponAllBean.DataBean>()
	// -1 means no coupon is selected.
	var checkPosition = -1
	
	override fun setLayout(): Int = R.layout.activity_choose_coupon
	
	inner class ChooseCouponAdapter : RecyclerView.Adapter<ChooseCouponAdapter.ViewHolder>() {
		var dataList = ArrayList<CouponAllBean.DataBean>()
			set(data) {
				field = data
				notifyDataSetChanged()
			}
		
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
			return ViewHolder(
				LayoutInflater.from(mContext).inflate(
					R.layout.item_choose_coupon_recycler,
					parent,
					false
				)
			)
		}
		
		override fun getItemCount(): Int {
			return dataList.size
		}
		
		inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
			val moneyText: TextView = itemView.findViewById(R.id.tv_money)
			val couponName: TextView = itemView.findViewById(R.id.tv_coupon_name)
			val couponUseTime: TextView = itemView.findViewById(R.id.tv_coupon_use_time)
			val useRuleLayout: LinearLayout = itemView.findViewById(R.id.ll_rule)
			val useRuleDetailLayout: LinearLayout = itemView.findViewById(R.id.ll_coupon_detail)
			val useRuleText: TextView = itemView.findViewById(R.id.tv_coupon_detail)
			val checkbox: CheckBox = itemView.findViewById(R.id.checkbox_coupon)
		}
		
		override fun onBindViewHolder(holder: ViewHolder, position: Int) {
			val coupon = dataList[position]
			holder.apply {
				moneyText.text = coupon.couponMoney.toFloat().bigIntOrFloat()
				couponName.text = coupon.couponName
				couponUseTime.text = ("有效期至 ${coupon.expireTime}")
				// Rows are recycled, so the checked state is recomputed from checkPosition on
				// every bind.
				checkbox.isChecked = position == checkPosition
				useRuleLayout.setOnClickListener {
					useRuleDetailLayout.visibility = if (useRuleDetailLayout.isShown) View.GONE else View.VISIBLE
				}
				// The checkbox ignores taps, so selection only changes through the row handler and
				// checkPosition stays the one record of it.
				checkbox.isClickable = false
				itemView.setOnClickListener {
					checkbox.isChecked = !checkbox.isChecked
					if (checkbox.isChecked) {
						checkPosition = position
					} else {
						checkPosition = -1
					}
					// Rebinding all rows clears the checkbox of any previously selected row,
					// giving single selection.
					notifyDataSetChanged()
				}
				// Only rows in the leading usable block can be selected; the rest get the dark
				// background, no checkbox and no clicks.
				if (position < mCanUseCouponCount) {
					itemView.setBackgroundResource(R.drawable.layer_coupon_item_bg_bright)
					checkbox.visibility = View.VISIBLE
					itemView.isClickable = true
				} else {
					itemView.setBackgroundResource(R.drawable.layer_coupon_item_bg_dark)
					checkbox.visibility = View.GONE
					itemView.isClickable = false
				}
	
				// Replaces "%money%" in any letter case with the formatted amount; a null ruleId
				// leaves the text null.
				useRuleText.text = coupon.ruleId?.replace("%money%", coupon.couponMoney.toFloat().bigIntOrFloat(), true)
			}
		}
	}
}
