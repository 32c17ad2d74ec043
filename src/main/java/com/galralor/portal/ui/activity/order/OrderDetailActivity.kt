/*
 * Loads one order by its number, fills the page from the server's answer and sets the actions that
 * fit its status: re-order for status 0 or 20, cancel or pay for status 10. getOrderInfo is the
 * hub that every path comes back to. Alipay completion, the WeChat result delivered through
 * EventBus, cancel success or failure and countdown expiry all call it again, so the server's
 * status decides what the page shows. For status 10 it also fetches the expire time and runs a
 * one-second countdown on a pool thread, which posts each tick to MyHandler on the main thread.
 * onDestroy unregisters from EventBus, cancels the countdown and drops any queued ticks.
 */
package com.galralor.portal.ui.activity.order

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import butterknife.OnClick

import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.galralor.portal.R
import com.galralor.portal.alipay.AlipayUtil
import com.galralor.portal.application.API
import com.galralor.portal.application.MyApplication
import com.galralor.portal.application.SPreferHelper
import com.galralor.portal.bean.OrderInfoBean
import com.galralor.portal.bean.Param
import com.galralor.portal.db.ShoppingCartEntity
import com.galralor.portal.db.util.ShoppingCartDao
import com.galralor.portal.eventbus.EventAction
import com.galralor.portal.ui.activity.BaseActivity
import com.galralor.portal.ui.activity.MainActivity
import com.galralor.portal.utils.OkGoUtil
import com.galralor.portal.utils.Timestamp2TimeUtil
import com.galralor.portal.utils.bigIntOrFloat
import com.galralor.portal.utils.bigPlus
import com.galralor.portal.utils.bigSub
import com.galralor.portal.utils.isNotNullOrEmpty
import com.galralor.portal.wxapi.WxUtils

import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

import kotlinx.android.synthetic.main.activity_order_detail.*

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * 简介：订单详情页
 */
class OrderDetailActivity : BaseActivity() {
    private val TAG = "OrderDetailActivity"
    /**
     * Empty until init reads it from the launching intent. getOrderInfo, getOrderCountDownInfo and
     * the WeChat pay call all send this value.
     */
    var orderNo: String = ""
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * messages it receives run on that thread.
     */
    private var mHandler: MyHandler = MyHandler(this)
    /**
     * Message code for countdown ticks; countDown removes pending messages by this code before it
     * starts a new loop.
     */
    val WHAT_COUNTDOWN = 1
    // One pool for the page's countdown loops (a cached pool lets its idle thread go after 60 s);
    // countDownTask is the running loop, which a new countdown and onDestroy cancel.
    private val countDownExecutor = Executors.newCachedThreadPool()
    private var countDownTask: Future<*>? = null

    /**
     * Holds the activity only weakly, so ticks still queued after the page closes do not keep it
     * alive.
     */
    class MyHandler(activity: OrderDetailActivity) : Handler() {
        private val mActivity: WeakReference<OrderDetailActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // The activity may already have been collected by the time a queued tick runs; the
            // message is then dropped.
            if (mActivity.get() == null) {
                return
            }
            // Only countdown ticks are handled: their obj is the mm:ss text shown in
            // tv_pay_deadline. Any other what value is ignored.
            if (msg?.what == mActivity.get()?.WHAT_COUNTDOWN) {
                mActivity.get()?.findViewById<TextView>(R.id.tv_pay_deadline)?.text =
                    (msg?.obj).toString()
            }
        }

    }

    override fun setLayout(): Int = R.layout.activity_order_detail

    /**
     * Registers with EventBus before the first request, so a WeChat result that arrives while the
     * order is loading still triggers a reload.
     */
    override fun init() {
        EventBus.getDefault().register(this)
        // Both `!!` throw if the intent has no extras or no "order_number" string, so every caller
        // must supply it.
        orderNo = intent.extras!!.getString("order_number")!!
        getOrderInfo()
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending message, not only ticks, so nothing
     * queued reaches the views after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        countDownTask?.cancel(true)
        mHandler.removeCallbacksAndMessages(null)
    }

    @OnClick(R.id.ibtn_return)
    fun onClick(view: View) {
        when (view.id) {
            R.id.ibtn_return -> {
                this.finish()
            }
        }
    }

    /**
     * Posts orderNo and parses the reply in onSuccess. Each reload rebuilds the views and replaces
     * the click listeners, so those listeners always capture the latest order.
     */
    internal fun getOrderInfo() {
        OkGoUtil.post("order/getOrderDetail",
            mutableListOf(Param("orderNo", orderNo)),
            object : OkGoUtil.OkGoHttpCallback {
                override fun onSuccess(
                    json: JSONObject,
                    result: String?,
                    call: Call?,
                    response: Response?
                ) {
                    // The reply is parsed from the raw result string into OrderInfoBean; every
                    // field used below comes from data.order.
                    val bean = Gson().fromJson(result, OrderInfoBean::class.java)
                    val data = bean.data
                    val order = data.order
                    tv_order_number.text = "订单号：${order.orderNo}"
                    tv_order_create_time.text = order.createTime
                    tv_shop_address.text = order.shopAddress
                    tv_shop_name.text = order.shopName
                    // Status 0 (cancelled) and 20 (paid) show the result panel, and 10 (unpaid)
                    // shows the cancel and pay panel. Any other status leaves both panels as they
                    // already were.
                    when (order.status) {
                        0, 20 -> {
                            ll_pay_result.visibility = View.VISIBLE
                            ll_non_pay.visibility = View.GONE
                            tv_again_order.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    againOrder(order)
                                }

                            })
                        }
                        10 -> {
                            ll_non_pay.visibility = View.VISIBLE
                            ll_pay_result.visibility = View.GONE

                            tv_cancel_order.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    cancelOrder(order.orderNo)
                                }
                            })

                            tv_goto_pay.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // Platform 2 pays through Alipay and 1 through WeChat; any
                                    // other value makes the pay button do nothing.
                                    when (order.paymentPlatform) {
                                        2 -> {
                                            //支付宝支付
                                            val util = AlipayUtil(this@OrderDetailActivity)
                                            util.setAlipayCallback(object :
                                                AlipayUtil.AlipayCallback {
                                                // Reloads whatever resultStatus is, so a cancelled
                                                // or failed payment simply shows the order still
                                                // unpaid.
                                                override fun payComplete(
                                                    resultStatus: String?,
                                                    resultInfo: String?
                                                ) {
                                                    //支付完成回调
                                                    getOrderInfo()
                                                }

                                            })
                                            util.payV2(order.payment, order.orderNo)
                                        }

                                        1 -> {
                                            //微信支付
                                            //判断是否安装微信
                                            if (MyApplication.instance.mWXAPI.isWXAppInstalled
                                            ) {
                                                // The WeChat result does not come back here; it
                                                // arrives later as an EventBus event handled by
                                                // payCallback. The call sends the page's orderNo
                                                // field and a notify URL built by API.getUrl.
                                                val utils = WxUtils(mContext)
                                                utils.wxPay(
                                                    orderNo,
                                                    order.payment,
                                                    "商品购买",
                                                    API.getUrl("wxpay/wxPayNotify")
                                                )
                                            } else {
                                                Toast.makeText(
                                                    mContext,
                                                    "支付失败,请安装微信app",
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }

                                        }
                                    }
                                }
                            })


                        }
                        else -> {
                        }
                    }

                    // A second pass over status: only 10 starts the countdown request, while 20
                    // and 0 just set the tip text.
                    when (order.status) {
                        10 -> {
                            getOrderCountDownInfo()
                        }
                        20 -> {
                            tv_pay_result_tips.text = "支付成功"
                        }
                        0 -> {
                            tv_pay_result_tips.text = "订单已取消"
                        }
                        else -> {

                        }
                    }

                    //添加商品
                    flexbox_order_product.removeAllViews()
                    // The product rows are cleared before this point, so a reload does not add
                    // them twice. Quantities sum up, e.g. items with quantities 2 and 1 give
                    // "共3件商品".
                    var goodCount = 0
                    // Sum of each item's totalPrice, added with bigPlus; it is compared with the
                    // amount charged further down.
                    var totalPrice = 0.0f
                    order.orderItemList.forEach {
                        val productView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_order_detail_recycler,
                            flexbox_order_product,
                            false
                        )
                        productView.findViewById<TextView>(R.id.tv_product_name).text =
                            it.productName
                        productView.findViewById<TextView>(R.id.tv_specs).text = it.productSpec
                        productView.findViewById<TextView>(R.id.tv_count).text =
                            it.quantity.toString()
                        productView.findViewById<TextView>(R.id.tv_price).text =
                            "￥${it.currentUnitPrice}"
                        flexbox_order_product.addView(productView)
                        //商品计数
                        goodCount += it.quantity
                        //商品总价
                        totalPrice = totalPrice.bigPlus(it.totalPrice.toFloat())
                    }
                    tv_product_count.text = "共${goodCount}件商品"
                    // For payment platform 5 the amount shown is diamondMoney; all other platforms
                    // show payment.
                    if (order.paymentPlatform == 5) {
                        tv_actual_pay.text = "￥${order.diamondMoney.toFloat().bigIntOrFloat()}"
                    } else {
                        tv_actual_pay.text = "￥${order.payment.toFloat().bigIntOrFloat()}"

                    }

                    //使用优惠抵扣
                    when (order.discountType) {
                        // Discount types 0 and 3 hide the coupon row; every other type shows it
                        // with a computed deduction.
                        0 -> {
                            ll_use_coupon.visibility = View.GONE
                        }
                        3 -> {
                            ll_use_coupon.visibility = View.GONE
                        }

                        else -> {
                            // Deduction equals the item total minus the amount actually charged,
                            // e.g. items totalling 30 with payment 25 give a deduction of 5.
                            ll_use_coupon.visibility = View.VISIBLE
                            //抵扣金额
                            var deductionNumber =
                                if (order.paymentPlatform != 5) {
                                    totalPrice.bigSub(order.payment.toFloat())
                                } else {
                                    totalPrice.bigSub(order.diamondMoney.toFloat())
                                }
                            // Type 1 is labelled a general coupon, 2 a shop-specific coupon, and
                            // any other type a generic coupon.
                            val typeMsg = when (order.discountType) {
                                1 -> "使用通用券抵扣"
                                2 -> "使用店铺专用券抵扣"
                                else -> "使用优惠券抵扣"
                            }
                            tv_use_coupon_info.text = "${typeMsg}${deductionNumber}元"
                            tv_deduction.text = "￥-${deductionNumber}"
                        }
                    }

                }


            })
    }

    //获取剩余支付时间
    internal fun getOrderCountDownInfo() {
        // Reads data.expireTime from the raw JSON rather than from a bean; getJSONObject and
        // getString throw if either key is missing.
        OkGoUtil.post("order/getCountDownPrepayInfo",
            mutableListOf(
                Param("orderNo", orderNo)
            ),
            object : OkGoUtil.OkGoHttpCallback {
                override fun onSuccess(
                    json: JSONObject, result: String?,
                    call: Call?, response: Response?
                ) {
                    val expireTime = json.getJSONObject("data").getString("expireTime")
                    countDown(expireTime)
                }
            })
    }

    private fun countDown(expireTime: String?) {
        // Ends an earlier countdown and drops its queued ticks before a new one starts, since every
        // reload of an unpaid order calls this again. A reload answered after destroy starts none.
        countDownTask?.cancel(true)
        mHandler.removeMessages(WHAT_COUNTDOWN)
        if (isDestroyed) return
        Log.i(TAG, "countDown: 付款过期时间 ${expireTime}")
        // The result is compared below with System.currentTimeMillis, so it is used as epoch
        // milliseconds.
        val expire = Timestamp2TimeUtil.timeToTimestamp(
            expireTime, "yyyy-MM-dd HH:mm:ss"
        )

        // Runs off the main thread and ticks once a second. Each tick goes through mHandler,
        // because only the main thread may touch the deadline TextView. When time runs out it
        // reloads the order; if the status is still 10, the reload starts a new countdown. Cancelling
        // interrupts the loop: its sleep throws, or the loop check sees the interrupt.
        countDownTask = countDownExecutor.submit(object : Runnable {
            override fun run() {
                while (!Thread.currentThread().isInterrupted) {
                    val now = System.currentTimeMillis()
                    val time = Timestamp2TimeUtil.toNormalTime("mm:ss", expire - now)
                    // Stops on either condition: the formatted text reads "00:00" or no time
                    // remains. The page then reloads once instead of sending another tick.
                    if (time != "00:00" && expire - now > 0) {
                        val msg = Message()
                        msg.obj = time
                        msg.what = WHAT_COUNTDOWN
                        mHandler.sendMessage(msg)
                        // If the task is cancelled during this sleep, the interrupt throws out of
                        // run, and the loop ends without reloading.
                        Thread.sleep(1000)
                    } else {
                        //刷新页面
                        getOrderInfo()
                        break
                    }
                }

            }

        })
    }

    /**
     * Sends the order number together with the user id stored in SPreferHelper.
     */
    internal fun cancelOrder(orderNo: String) {
        OkGoUtil.post(
            "order/cancelOrder", mutableListOf(
                //订单号
                Param("orderNo", orderNo),
                //用户Id
                Param("uid", SPreferHelper.getInstance().userId)
            ), object : OkGoUtil.OkGoHttpCallback {
                override fun onSuccess(
                    json: JSONObject,
                    result: String?,
                    call: Call?,
                    response: Response?
                ) {
                    // Reloads so the page switches to the cancelled panel that the server now
                    // reports.
                    getOrderInfo()
                }

                // Server codes 102–105 map to specific messages and anything else to the
                // network-busy string. The page is reloaded anyway, so it matches the server even
                // after a failed cancel.
                override fun onFailure(errorCode: Int) {
                    super.onFailure(errorCode)
                    val msg = when (errorCode) {
                        102 -> "订单不存在"
                        103 -> "订单已取消"
                        104 -> "订单已完成支付，不能被取消"
                        105 -> "订单取消失败"
                        else -> getString(R.string.the_network_is_busy)
                    }
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
                    getOrderInfo()
                }
            })
    }

    //再来一单
    internal fun againOrder(order: OrderInfoBean.DataBean.OrderBean) {
        // Merges each item that has a skuId into the local cart. An existing cart entry for that
        // sku keeps its count and adds the ordered quantity, e.g. 1 in the cart plus 2 ordered
        // gives 3. Its other fields are overwritten with this order's values. Items with no skuId
        // are skipped, and a null item list adds nothing.
        order.orderItemList?.forEach {
            if (it.skuId.isNotNullOrEmpty()) {
                var shoppingCartEntity = ShoppingCartDao.queryBySkuId(it.skuId!!)
                if (shoppingCartEntity == null) {
                    shoppingCartEntity = ShoppingCartEntity()
                }
                shoppingCartEntity.product_count += it.quantity
                shoppingCartEntity.product_id = it.productId
                shoppingCartEntity.product_name = it.productName
                shoppingCartEntity.product_specs = it.productSpec
                shoppingCartEntity.product_unit_price = it.currentUnitPrice.toFloat()
                shoppingCartEntity.shop_id = order.shopId
                shoppingCartEntity.sku_id = it.skuId

                ShoppingCartDao.put(shoppingCartEntity)
            }
        }

        // Always runs, even if no item was added; MainActivity receives the "go_to_cart" action.
        startActivity(
            Intent(mContext, MainActivity::class.java)
                .setAction("go_to_cart")
        )


    }

    //支付结果回调
    @Subscribe
    fun payCallback(event: EventAction<Any>) {
        // Only the WeChat-return action is handled, and its data must be an Int result code, or
        // the cast throws.
        when (event.action) {
            EventAction.ACTION_WXPAY_RETURN -> {
                when (event.data as Int) {
                    // Success, user cancel and common error all reload the order; other codes
                    // leave the page unchanged.
                    BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM, BaseResp.ErrCode
                        .ERR_OK
                    -> {
                        getOrderInfo()
                    }
                }
            }
        }

    }
}
