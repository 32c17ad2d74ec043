/*
 * Builds an order confirmation screen from cart items picked by sku id, works out the amount to
 * pay after an optional coupon and the chosen payment method, then submits the order and starts
 * the matching payment. init loads the entities from ShoppingCartDao and starts async fetches for
 * coupons, the points return ratio and the diamond balance. setPaymentAmount is the one place that
 * recomputes mNeedPayTotalPrices, starDiamondMoney, userStarDiamond and the discount sku and
 * product ids from the shared fields; the coupon result, the pay-way dialog and the ratio fetch
 * all call it. createOrder reads those fields, posts the order, removes the bought items from the
 * cart, and moves to OrderDetailActivity at once, after the Alipay callback, or when a WeChat
 * result reaches payCallback through EventBus.
 */
package com.galralor.portal.ui.activity.order

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.galralor.portal.R
import com.galralor.portal.alipay.AlipayUtil
import com.galralor.portal.application.API
import com.galralor.portal.application.MyApplication
import com.galralor.portal.application.SPreferHelper
import com.galralor.portal.bean.CouponAllBean
import com.galralor.portal.bean.CreateOrderBean
import com.galralor.portal.bean.CreateOrderReturnBean
import com.galralor.portal.bean.Param
import com.galralor.portal.db.ShoppingCartEntity
import com.galralor.portal.db.util.ShoppingCartDao
import com.galralor.portal.eventbus.EventAction
import com.galralor.portal.runnable.CheckSetPayPasswordRunnable
import com.galralor.portal.runnable.GetCouponAllRunnable
import com.galralor.portal.runnable.GetUserDiamondRemainingRunnable
import com.galralor.portal.ui.activity.BaseActivity
import com.galralor.portal.ui.activity.coupon.ChooseCouponActivity
import com.galralor.portal.ui.activity.mychain.PrivatePayPasswordActivity
import com.galralor.portal.ui.dialog.EntryPayPasswordDialog
import com.galralor.portal.ui.dialog.LoadingProgressDialog
import com.galralor.portal.ui.dialog.PayWayDialog
import com.galralor.portal.utils.OkGoUtil
import com.galralor.portal.utils.bigIntOrFloat
import com.galralor.portal.utils.bigKeepDec
import com.galralor.portal.utils.bigMul
import com.galralor.portal.utils.bigPlus
import com.galralor.portal.utils.bigSub
import com.galralor.portal.utils.isJsonNull
import com.galralor.portal.webview.X5CommWebViewActivity
import com.galralor.portal.wxapi.WxUtils

import kotlinx.android.synthetic.main.activity_order_confirm.*

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * Screen for reviewing and paying for cart items; its layout comes from setLayout and its setup
 * starts in the init override.
 */
class OrderConfirmActivity : BaseActivity() {
    private val TAG = "OrderConfirmActivity"

    /**
     * These two request codes must differ because onActivityResult tells the remarks screen and
     * the coupon chooser apart only by them.
     */
    private val REQUEST_REMARKS = 1001
    private val REQUEST_CHOOSE_COUPON = 1002

    private lateinit var adapter: MyAdapter
    val dataProductsList = ArrayList<ShoppingCartEntity>()
    /**
     * Key of the chosen payment method; the dialog sets "wechat", "alipay" or "xingqiuzuan",
     * setPaymentAmount tests for "xingqiuzuan", and createOrder turns the key into a platform
     * code.
     */
    var mPayWay = "wechat"

    //购买总金额
    private var mBookTotalPrices = 0F

    //需要支付的实付总金额
    var mNeedPayTotalPrices = 0F
    //积分返还比例
    private var mReturnRatio = 0F

    /**
     * Set only when the coupon chooser returns a coupon and cleared when it returns anything else;
     * it turns on the discount in setPaymentAmount and the notify branch in createOrder.
     */
    private var userCouponFlag = false          //是否选择了优惠券
    /**
     * While userCouponFlag is true, exactly one of this flag and the next is true, chosen by the
     * coupon's couponType in onActivityResult.
     */
    private var userCommCouponFlag = false      //是否选择了通用优惠券
    private var userShopCouponFlag = false       //是否选择了购券
    /**
     * Recomputed by every setPaymentAmount call from mPayWay; the pay button uses it to decide
     * whether a pay password is needed.
     */
    private var userStarDiamond = false          //是否选择了星球钻支付

    //需要使用星球钻抵扣的金额
    private var starDiamondMoney = 0F
    private var couponId = ""                   //优惠券id
    private var discountSkuId = ""              //优惠折扣处理的skuId
    private var discountProductId = ""              //优惠折扣处理的productId
    private var remarks = ""                    //备注信息

    /**
     * Counts only coupons for the current shop or with no shop; at zero the chooser cannot be
     * opened.
     */
    private var mCouponCount = 0                 //获取的优惠券数量
    private var mCouponPrices = 0F               //当前选择的优惠券面值

    /**
     * Never larger than the unit price of the item chosen for the discount.
     */
    private var mCouponOffsetPrices = 0F //优惠抵扣的金额
    /**
     * Stays 0 until the balance fetch returns, so before then the diamond option is refused unless
     * the payable amount is 0.
     */
    var mDiamondRemaining = 0F  //星球钻余额

    /**
     * Empty until createOrder succeeds; payCallback ignores WeChat results while it is empty.
     */
    var createOrderNo = ""  //创建订单号

    /**
     * The cart list must be filled before initView, because initView sums its prices and the
     * adapter reads it. The first setPaymentAmount call runs with a ratio of 0; getReturnRatio
     * calls it again once the real ratio arrives.
     */
    override fun init() {
        val skuIds =
            intent.extras?.getStringArrayList("sku_ids")

        // A sku no longer in the cart (removed meanwhile) is skipped; the rest still make the order.
        skuIds?.forEach {
            val item = ShoppingCartDao.queryBySkuId(it)
            if (null != item)
                dataProductsList += item
            else
                return@forEach
        }

        // Needed so payCallback receives the WeChat result events; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
        initView()
        setPaymentAmount()
        getCoupon()
        payWayChoose()
        getReturnRatio()
        getXiaoHuangZuanRemaining()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops events from reaching this activity once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    private fun initView() {
        tv_shop_name.text = SPreferHelper.getInstance().lastShopName
        tv_shop_address.text = SPreferHelper.getInstance().lastShopAddress
        adapter = MyAdapter()
        rv_order.adapter = adapter
        rv_order.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)

        // Reset before summing, so running this again does not add the totals twice.
        mBookTotalPrices = 0F
        dataProductsList.forEach {
            mBookTotalPrices = mBookTotalPrices.bigPlus(it.product_total_prices)
        }

        // Whole amounts are shown without decimals: a total of 25.0 shows as "￥25", while 25.5
        // shows as "￥25.5".
        tv_total_prices.text = if(mBookTotalPrices.toInt().toFloat() == mBookTotalPrices)"￥${mBookTotalPrices.toInt()}" else "￥$mBookTotalPrices"

        tv_pay_agreement.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@OrderConfirmActivity, X5CommWebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("url", API.getUrl("agreement/payAgreement"))
                intent.putExtras(bundle)
                startActivity(intent)
            }

        })

//        选择优惠券
        ll_use_coupon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no usable coupons the chooser is not opened at all.
                if (mCouponCount == 0) {
                    return
                }

                val intent =
                    Intent(mContext, ChooseCouponActivity::class.java)
                // The result is handled in onActivityResult; a cancel clears any coupon chosen
                // earlier.
                startActivityForResult(intent, REQUEST_CHOOSE_COUPON)
            }

        })

        tv_goto_pay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The agreement checkbox gates ordering here, on top of the clickable state its
                // listener sets.
                if (!cb_pay_agreement.isChecked) {
                    return
                }
                // Diamond payment needs a pay password: if one is set, the dialog collects it and
                // passes it to createOrder; if not, the user is sent to the screen that sets one,
                // with action "setting", and no order is created.
                if (userStarDiamond) {
                    object : CheckSetPayPasswordRunnable() {
                        override fun onComplete(isHas: Boolean) {
                            if (isHas) {
                                object :
                                    EntryPayPasswordDialog(
                                        mContext
                                    ) {
                                    override fun onEntryComplete(password: String) {
                                        createOrder(password)
                                    }

                                }.show()
                            } else {
                                startActivity(
                                    Intent(
                                        mContext,
                                        PrivatePayPasswordActivity::class.java
                                    ).setAction("setting")
                                )
                            }
                        }
                    }.run()
                } else {
                    // Other methods send an empty password through the default argument.
                    createOrder()
                }
            }

        })

        // Keeps the pay button's clickable state and background in step with the checkbox.
        cb_pay_agreement.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    tv_goto_pay.isClickable = true
                    tv_goto_pay.setBackgroundResource(R.drawable.selector_btn_bg)
                } else {
                    tv_goto_pay.isClickable = false
                    tv_goto_pay.setBackgroundResource(R.drawable.shape_rectangle_btn_bg_p)
                }
            }

        })

//        备注信息
        ll_remarks.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The returned "remark" extra is read in onActivityResult under REQUEST_REMARKS.
                startActivityForResult(
                    Intent(
                        mContext,
                        RemarksActivity::class.java
                    )
                    , REQUEST_REMARKS
                )
            }

        })
    }

    //    获取优惠券
    private fun getCoupon() {
        val userId = SPreferHelper.getInstance().userId
        object : GetCouponAllRunnable(userId) {
            override fun onSuccess(data: ArrayList<CouponAllBean.DataBean>) {

                // Reset before recounting, so a repeated success does not add to the old count.
                mCouponCount = 0
                data.forEach {
                    // A coupon counts when its shopId equals the last shop id or is a JSON null.
                    // With coupons for this shop, for no shop and for another shop, the count is
                    // 2.
                    if (((it.shopId == SPreferHelper.getInstance().lastShopId) || it.shopId.isJsonNull())
                    ) {
                        mCouponCount++
                    }
                }

                if (mCouponCount > 0) {
                    tv_coupon.text = "$mCouponCount 张可用"
                    tv_coupon.setTextColor(tv_coupon.resources.getColor(R.color.colorOrangeText))
                    iv_goto_coupon.visibility = View.VISIBLE

                } else {
                    tv_coupon.text = "无可用"
                    tv_coupon.setTextColor(tv_coupon.resources.getColor(R.color.colorTextLow))
                    iv_goto_coupon.visibility = View.GONE
                }
            }

            /**
             * On error the count stays as it was and the label does not change.
             */
            override fun onError(errorCode: Int) {

            }

        }.run()
    }

    //    选择支付方式
    private fun payWayChoose() {
        // Each call resets the method to WeChat and attaches the dialog opener.
        mPayWay = "wechat"
        tv_pay_way.text = "微信支付"
        ll_pay_way.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.dialog_bottom_pay_way, null)

                val tv_remaining_tips = view.findViewById<TextView>(R.id.tv_remaining_tips)

                // Worked out each time the dialog opens, against the current payable amount: a
                // balance of 10 and a payable amount of 12.5 give false.
                val canUse = mDiamondRemaining >= mNeedPayTotalPrices
                if (!canUse) {
                    tv_remaining_tips.text = "余额不足"
                    tv_remaining_tips.visibility = View.VISIBLE
                } else {
                    tv_remaining_tips.visibility = View.INVISIBLE
                }

                val dialog = PayWayDialog(mContext, view, mPayWay)
                dialog.show()
                // Runs for each choice in the dialog. The text stays unchanged for keys that are
                // not listed.
                dialog.setOnItemClickListener { it ->
                    var payWayName = tv_pay_way.text
                    var payWayFlag = true
                    when (it) {
                        "wechat" -> payWayName = "微信支付"
                        "alipay" -> payWayName = "支付宝支付"
                        "xingqiuzuan" -> {
                            // Choosing diamonds is accepted only when the balance covers the
                            // amount. Otherwise the dialog stays open and nothing changes.
                            payWayFlag = canUse
                            payWayName = "星球钻支付"
                        }
                    }

                    if (payWayFlag) {
                        mPayWay = it
                        tv_pay_way.text = payWayName
                        // Switching methods changes how the amount is shown and whether points are
                        // shown, so everything is recomputed.
                        setPaymentAmount()

                        dialog.dismiss()
                    }
                }
            }

        })
    }

    //    设置总支付金额
    fun setPaymentAmount() {
        // Reset first; the points label is only filled on the path that pays in money with no
        // coupon.
        tv_xing_qiu_zuan.text = "0个"

        if (userCouponFlag) {
            // Finds the item with the highest unit price. Only a strictly higher price replaces
            // it, so with unit prices 30, 50 and 50 the second item is picked.
            var maxSkuEntity: ShoppingCartEntity? = null

            dataProductsList.let {
                val iterator = it.iterator()
                if (iterator.hasNext()) {
                    maxSkuEntity = iterator.next()
                    var maxPrice = maxSkuEntity!!.product_unit_price
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        val nextPrice = next.product_unit_price
                        maxPrice.apply {
                            if (this < nextPrice) {
                                maxSkuEntity = next
                                maxPrice = nextPrice
                            }
                        }
                    }
                }
            }

            // The coupon applies to one unit of that item, so the offset is the lower of the
            // coupon value and the unit price. A 60 coupon on a 50 item gives 50, and a 20 coupon
            // gives 20.
            maxSkuEntity!!.let {
                discountProductId = it.product_id
                discountSkuId = it.sku_id

                mCouponOffsetPrices = if(mCouponPrices > it.product_unit_price) it.product_unit_price else mCouponPrices
            }

        } else {
            // Without a coupon, the discount ids are cleared so that createOrder sends empty
            // strings.
            mCouponOffsetPrices = 0F
            discountSkuId = ""
            discountProductId = ""
        }
        // Payable amount is the total minus the offset: 120 − 20 = 100.
        mNeedPayTotalPrices = mBookTotalPrices.bigSub(mCouponOffsetPrices)

        //        支付方式为星球钻
        if (mPayWay == "xingqiuzuan") {
            //            星球钻开关打开
            userStarDiamond = true
            // The whole payable amount is charged in diamonds.
            starDiamondMoney = mNeedPayTotalPrices

            tv_pay_tips_text.text = "需支付星球钻"
            tv_pay_prices.text = "${starDiamondMoney.bigIntOrFloat()}个"

        } else {
//            星球钻关闭
            userStarDiamond = false
            starDiamondMoney = 0F


            tv_pay_tips_text.text = "还需支付"
            tv_pay_prices.text = "￥${mNeedPayTotalPrices.bigIntOrFloat()}"


            //积分默认获得
            //1.实价 2.不使用购券

            if (!userCouponFlag) {
                // Points are the ratio times the payable amount, kept to two decimals. A ratio of
                // 0.1 on 100 shows "10个".
                val xingqiuzuan = mReturnRatio.bigMul(mNeedPayTotalPrices)
                tv_xing_qiu_zuan.text = "${xingqiuzuan.bigKeepDec(2).toFloat().bigIntOrFloat()}个"
            }



        }
    }

    //    获取积分返还比例
    fun getReturnRatio() {
        OkGoUtil.get("order/getReturnRatio", arrayListOf(), object : OkGoUtil.OkGoHttpCallback {
            override fun onSuccess(
                json: JSONObject,
                s: String?,
                call: Call?,
                response: Response?
            ) {
                // The data field is read as a numeric string. The amount is then recomputed so the
                // points label uses the new ratio.
                mReturnRatio = json.getString("data").toFloat()
                setPaymentAmount()
            }
        })
    }

    //    获取星球钻余额
    fun getXiaoHuangZuanRemaining() {

        object : GetUserDiamondRemainingRunnable() {
            override fun onSuccess(remaining: Float) {
                // Only stored; nothing is redrawn, and the value is next used when the pay-way
                // dialog opens.
                mDiamondRemaining = remaining

            }

        }.run()

    }

    fun createOrder(password: String = "") {
        // Gotos and failure handlers below dismiss the loading dialog; when WeChat is installed it
        // stays up until payCallback moves on.
        LoadingProgressDialog.showLoading(supportFragmentManager)


        // One ProductBean for each cart entity, carrying the product id, sku id and count.
        val productList = ArrayList<CreateOrderBean.ProductBean>()
        dataProductsList.forEach {
            productList += CreateOrderBean.ProductBean(
                it.product_id
                , it.sku_id
                , it.product_count
            )
        }

        // Maps the method key to the platform code sent to the server; any key not listed gives 6.
        val payWay = when (mPayWay) {
            "wechat" -> 1
            "alipay" -> 2
            "unionpay" -> 4
            "xingqiuzuan" -> 5
            else -> 6

        }

        // The first match wins: a common coupon gives 1, a shop coupon 2, diamonds with no coupon
        // 3, otherwise 0. With both a coupon and diamonds, the coupon type is sent.
        val couponType =
            if (userCommCouponFlag) 1
            else if (userShopCouponFlag) 2
            else if (userStarDiamond) 3
            else 0
        val createOrderBean = CreateOrderBean(
            paymentPlatform = payWay
            , userId = SPreferHelper.getInstance().userId
            , remarks = remarks
            , discountType = couponType
            , discountId = couponId
            , discountSkuId = discountSkuId
            , discountProductId = discountProductId
            , diamondMoney = starDiamondMoney
            , shopId = SPreferHelper.getInstance().lastShopId
            , pwd = password
            , product = productList
        )

        val jsonStr = Gson().toJson(createOrderBean)
        OkGoUtil.postBody(
            "order/createOrder",
            jsonStr,
            object : OkGoUtil.OkGoHttpCallback {
                override fun onSuccess(
                    json: JSONObject,
                    s: String?,
                    call: Call?,
                    response: Response?
                ) {
                    // The cart is emptied of these items and listeners are told before any payment
                    // starts, so the items leave the cart even if payment is later cancelled.
                    ShoppingCartDao.remove(dataProductsList)
                    EventBus.getDefault().post(EventAction(null, EventAction.ACTION_NOTIFY_SHOP_CART))

                    // The raw body is parsed again into CreateOrderReturnBean to get orderNo and
                    // realTotalMoney.
                    val returnBean =
                        Gson().fromJson(s, CreateOrderReturnBean::class.java)

                    val orderNo = returnBean.data.orderNo

                    // Stored so payCallback can open the right order when WeChat reports back.
                    createOrderNo = orderNo

                    //需要支付的价格等于0
                    if (mNeedPayTotalPrices == 0F) {
                        gotoOrderDetailActivityAndFinish(orderNo)
                        return
                    }

                    //支付方式为星球钻且未使用优惠券
                    if (userStarDiamond && !userCouponFlag ) {
                        gotoOrderDetailActivityAndFinish(orderNo)
                        return
                    }

                    //使用了购券抵冲
                    if (userStarDiamond && userCouponFlag) {
                        // Diamond payment with a coupon posts the order number to the notify
                        // endpoint and then opens the detail screen on success, error or failure
                        // alike.
                        OkGoUtil.post(
                            "appCommonPay/notify",
                            Param("orderNo", orderNo),
                            object : OkGoUtil.OkGoHttpCallback {
                                override fun onSuccess(
                                    json: JSONObject,
                                    s: String?,
                                    call: Call?,
                                    response: Response?
                                ) {
                                    gotoOrderDetailActivityAndFinish(orderNo)
                                }

                                override fun onError(e: java.lang.Exception?) {
                                    super.onError(e)
                                    gotoOrderDetailActivityAndFinish(orderNo)
                                }

                                override fun onFailure(errorCode: Int) {
                                    super.onFailure(errorCode)
                                    gotoOrderDetailActivityAndFinish(orderNo)

                                }

                            })
                        return
                    }


                    // Only WeChat and Alipay have a client payment step from here.
                    when (mPayWay) {
                        "wechat" -> {
                            //                            微信支付
                            val isWxInstall = MyApplication.instance.mWXAPI.isWXAppInstalled
                            if (isWxInstall) {
                                WxUtils(mContext).wxPay(
                                    returnBean.data.orderNo, returnBean.data.realTotalMoney, "商品购买",
                                    API.getUrl("wxpay/wxPayNotify")
                                )
                            } else {
                                LoadingProgressDialog.dismissLoad()
                                Toast.makeText(mContext, "支付失败,请安装微信app", Toast.LENGTH_SHORT).show()
                            }
                        }
                        "alipay" -> {
                            //                            支付宝支付
                            val alipayUtil = AlipayUtil(this@OrderConfirmActivity)
                            // Alipay's completion opens the order detail whatever resultStatus is.
                            alipayUtil.setAlipayCallback(object : AlipayUtil.AlipayCallback {
                                override fun payComplete(resultStatus: String?, resultInfo: String?) {
                                    gotoOrderDetailActivityAndFinish(orderNo)
                                }
                            })
                            alipayUtil.payV2(returnBean.data.realTotalMoney, returnBean.data.orderNo)
                        }
                    }
                }

                override fun onFailure(errorCode: Int) {
                    super.onFailure(errorCode)
                    LoadingProgressDialog.dismissLoad()
                    // Server error codes map to their own messages (coupon mismatch, wrong pay
                    // password, shop missing or product removed); any other code shows a generic
                    // failure.
                    when (errorCode) {
                        110 ->
                            Toast.makeText(mContext, "优惠券使用与产品不匹配", Toast.LENGTH_SHORT).show()
                        105 ->
                            Toast.makeText(mContext, "支付密码错误", Toast.LENGTH_SHORT).show()
                        104 ->
                            Toast.makeText(mContext, "该店铺不存在或商品已下架", Toast.LENGTH_SHORT).show()
                        else ->
                            Toast.makeText(mContext, "创建订单失败", Toast.LENGTH_SHORT).show()
                    }
                }

                // Exceptions, such as network trouble, show the generic busy message after the
                // loading dialog is dismissed.
                override fun onError(e: java.lang.Exception?) {
                    super.onError(e)

                    LoadingProgressDialog.dismissLoad()

                    Toast.makeText(
                        mContext,
                        getString(R.string.the_network_is_busy),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }

            })
    }

    /**
     * Hides the loading dialog, opens the detail screen with the "order_number" extra, and
     * finishes this one so Back does not return to an order already placed.
     */
    fun gotoOrderDetailActivityAndFinish(orderNo: String) {
        LoadingProgressDialog.dismissLoad()

        val intent = Intent(mContext, OrderDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putString("order_number", orderNo)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

//    微信交易回调
    @Subscribe
    fun payCallback(eventAction :EventAction<Any>) {
        // Only WeChat pay results are handled; other actions are ignored.
        when(eventAction.action){
            EventAction.ACTION_WXPAY_RETURN->{

                // A result that arrives before any order was created here is ignored.
                if(createOrderNo.isEmpty()) {
                    return
                }

                // The event data is the WeChat error code. Success, a general error and a user
                // cancel all go to the detail screen; any other code leaves this screen open.
                when(eventAction.data as Int){
                    BaseResp.ErrCode.ERR_OK->{
                        gotoOrderDetailActivityAndFinish(createOrderNo)
                    }
                    BaseResp.ErrCode.ERR_COMM->{
                        gotoOrderDetailActivityAndFinish(createOrderNo)
                    }
                    BaseResp.ErrCode.ERR_USER_CANCEL->{
                        gotoOrderDetailActivityAndFinish(createOrderNo)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK carries data; for other results, only the coupon request changes state.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                REQUEST_REMARKS -> {
                    data?.extras?.let {
                        // The remark is replaced only when the extra is present.
                        it.getString("remark")?.let { backRemark ->
                            remarks = backRemark
                            tv_remarks.text = remarks
                        }
                    }
                }
                REQUEST_CHOOSE_COUPON -> {
                    data?.extras?.let {
                        val couponBean =
                            it.getParcelable<CouponAllBean.DataBean>("coupon")
                        couponBean?.let { item ->
                            userCouponFlag = true
                            // couponType 4 marks a shop coupon; any other type is treated as a
                            // common coupon.
                            if(item.couponType == 4) {
                                userShopCouponFlag = true
                                userCommCouponFlag = false
                            } else {
                                userCommCouponFlag = true
                                userShopCouponFlag = false
                            }
                            couponId = item.id!!
                            mCouponPrices = item.couponMoney.toFloat()
                            tv_coupon.text = item.couponName
                            setPaymentAmount()
                        }
                    }
                }

            }
        } else {
            // Any non-OK result from the chooser clears the coupon choice and restores the count
            // label. A cancelled remarks screen keeps the old remark.
            when (requestCode) {
                REQUEST_CHOOSE_COUPON -> {
                    userCommCouponFlag = false
                    userShopCouponFlag = false
                    tv_coupon.text = "${mCouponCount}张可用"
                    userCouponFlag = false
                    mCouponPrices = 0F
                    couponId = ""
                    setPaymentAmount()
                }
            }
        }
    }

    /**
     * Binds rows straight from dataProductsList, which init fills before the adapter is attached.
     */
    inner class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_order_submit_recycler, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return dataProductsList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            // 最后一项绘制后按条目高度撑开列表
            if(position == itemCount-1){
                holder.itemView.post {
                    val layoutParams = rv_order.layoutParams
                    layoutParams.height = holder.itemView.height * itemCount
                    rv_order.layoutParams = layoutParams
                }
            }

            holder.tvItemName.text = dataProductsList[position].product_name
            holder.tvSpecs.text = dataProductsList[position].product_specs
            holder.tvItemCount.text = "x${dataProductsList[position].product_count}"

            val price = dataProductsList[position].product_unit_price
            // The unit price drops its decimals when it is whole, as in the total label.
            holder.tvUnitPrice.text = "￥${price.bigIntOrFloat()}"

        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvItemName = itemView.findViewById<TextView>(R.id.tv_item_name)
            val tvSpecs = itemView.findViewById<TextView>(R.id.tv_specs)
            val tvActivity = itemView.findViewById<TextView>(R.id.tv_activity)
            val tvItemCount = itemView.findViewById<TextView>(R.id.tv_item_count)
            val tvUnitPrice = itemView.findViewById<TextView>(R.id.tv_unit_price)

        }


    }

    /**
     * Layout resource this activity shows, given to BaseActivity through this override.
     */
    override fun setLayout(): Int {
        return R.layout.activity_order_confirm
    }
}
