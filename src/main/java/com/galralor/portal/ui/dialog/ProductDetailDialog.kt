/*
 * Shows a product in a sized dialog where the user picks one option per attribute group and a
 * quantity, then adds the matching SKU to the local shopping cart. While it is being built, the
 * dialog reads the attribute groups from the product's JSON attribute list. It preselects the
 * options named in the product's current spec string and asks the server for the SKU of that
 * combination. Each later option click sends a new SKU request, and the reply updates the shown
 * prices and the stored SKU. Adding to the cart needs a stored SKU; it merges into any existing
 * row for that SKU, notifies listeners through EventBus and closes the dialog.
 */
package com.galralor.portal.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.galralor.portal.R
import com.galralor.portal.application.API
import com.galralor.portal.bean.ShopCommodityBean
import com.galralor.portal.bean.SkuBean
import com.galralor.portal.db.ShoppingCartEntity
import com.galralor.portal.db.util.ShoppingCartDao
import com.galralor.portal.eventbus.EventAction
import com.galralor.portal.utils.DimBackgroundUtils
import com.galralor.portal.utils.ScreenUtils

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray

class ProductDetailDialog(
        val activity: FragmentActivity,
        private val data: ShopCommodityBean.DataBean.CategoryBean.ProductListBean
) : Dialog(activity, R.style.dialog){
    val TAG = "ProductDetailDialog"
    /**
     * Created on the constructing thread, so network callbacks post their view updates back to
     * that thread's looper.
     */
    private val handler = Handler()

    //变量
    private lateinit var mSelectedSpecs: Array<String?>
    /**
     * Last SKU parsed from a server reply; addShoppingCart refuses to run while it is null, and a
     * failed request leaves the previous value in place.
     */
    private var mSku: SkuBean.DataBean? = null
    /**
     * Quantity to add, kept at 1 or more by the minus button.
     */
    private var mProductCount = 1
    /**
     * Kept so that each new message cancels the one still showing instead of queueing behind it.
     */
    private var toast: Toast? = null

    //控件
    private lateinit var productNameSubtitleText: TextView
    private lateinit var productNameText: TextView
    private lateinit var productCountText: TextView
    private lateinit var newPriceText: TextView
    private lateinit var oldPriceText: TextView
    private lateinit var priceDetailText: TextView
    private lateinit var productDetailText: TextView
    private lateinit var collectButton: Button
    private lateinit var activityButton: Button
    private lateinit var addShopCartButton: Button
    private lateinit var subImage: ImageView
    private lateinit var addImage: ImageView
    private lateinit var closeImage: ImageView

    private lateinit var dialogHeadImage: ImageView
    private lateinit var contentLinearLayout: LinearLayout

    /**
     * Binds the views, fills in the product fields, builds one row of option labels per attribute
     * group and sends the first SKU request; the constructor calls it once, after setContentView.
     */
    private fun init(view: View) {
        //绑定控件
        productNameSubtitleText = view.findViewById(R.id.tv_product_name_subtitle)
        productNameText = view.findViewById(R.id.tv_product_name)
        productCountText = view.findViewById(R.id.tv_product_count)
        newPriceText = view.findViewById(R.id.tv_new_price)
        oldPriceText = view.findViewById(R.id.tv_old_price)
        priceDetailText = view.findViewById(R.id.tv_price_detail)
        productDetailText = view.findViewById(R.id.tv_product_details)
        collectButton = view.findViewById(R.id.btn_collect)
        activityButton = view.findViewById(R.id.btn_activity)
        addShopCartButton = view.findViewById(R.id.btn_add_cart)
        subImage = view.findViewById(R.id.iv_sub)
        addImage = view.findViewById(R.id.iv_add)
        closeImage = view.findViewById(R.id.iv_close)
        dialogHeadImage = view.findViewById(R.id.iv_dialog_head)
        contentLinearLayout = view.findViewById(R.id.ll_content)
        //设置参数
        productNameText.text = data.productName
        productNameSubtitleText.text = data.subtitle
        productCountText.text = mProductCount.toString()

        productDetailText.text = data.detail

        newPriceText.text = "￥" + data.productSpecs?.productPromotionPrice
        oldPriceText.text = "￥" + data.productSpecs?.productPrice
        // Adds the strike-through flag to the existing paint flags so the old price is crossed out
        // without clearing other flags.
        oldPriceText.paintFlags = oldPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        //设置点击事件

        closeImage.setOnClickListener {
            dismiss()
        }
        subImage.setOnClickListener {
            // The quantity never drops below 1; at 1 the user only gets a message.
            if (mProductCount == 1) {
                toast("再减就没了")
            }else {
                mProductCount--
                productCountText.text = mProductCount.toString()
            }
        }
        addImage.setOnClickListener {
            mProductCount++
            productCountText.text = mProductCount.toString()
        }
        addShopCartButton.setOnClickListener {
            addShoppingCart()
        }

        //解析规格数据
        val array = JSONArray(data.attributeList)
        // The spec string is split on "/", so "Red/L" gives ["Red", "L"], and those names are
        // matched against option labels below to preselect them.
        val specs = data.productSpecs?.productSpecs?.split("/")
        mSelectedSpecs = arrayOfNulls(array.length())
        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            val parent: String = obj.getString("parent")
            val child: JSONArray = obj.getJSONArray("child")
            val itemView = LayoutInflater.from(activity).inflate(R.layout.item_layout_parameter, contentLinearLayout, false)
            val title: TextView = itemView.findViewById(R.id.tv_attribute_name)
            val flexboxLayout: FlexboxLayout = itemView.findViewById(R.id.flexbox_layout)
            title.text = parent
            for (j in 0 until child.length()) {
                val item = child.getJSONObject(j).getString("name")
                val label: TextView = LayoutInflater.from(activity).inflate(R.layout.item_layout_item_flexbox, flexboxLayout, false) as TextView
                label.text = item
                flexboxLayout.addView(label)
                // A click highlights this label alone in its group, records its name in slot i,
                // and queries the SKU for the whole current selection.
                label.setOnClickListener {
                    setSelectItem(flexboxLayout, j)
                    mSelectedSpecs[i] = item
                    querySKU(mSelectedSpecs)
                }
            }
            // Preselection: if more than one label in a group is named in the spec string, the
            // last one wins, because each match re-highlights and overwrites slot i.
            for (j in 0 until flexboxLayout.flexItemCount) {
                val childView = flexboxLayout.getChildAt(j) as TextView
                if (specs!=null && specs.contains(childView.text)) {
                    setSelectItem(flexboxLayout, j)
                    mSelectedSpecs[i] = childView.text.toString()
                }
            }
            // Group i is inserted at index i + 1, so the groups stay in order after the layout's
            // first child.
            contentLinearLayout.addView(itemView, i + 1)
        }
        // The first query uses only the preselected specs; groups with no match are sent as null
        // entries.
        querySKU(mSelectedSpecs)
    }

    override fun show() {
        super.show()
        // Dims the host activity behind the dialog; dismiss undoes this.
        DimBackgroundUtils.dark(activity)
    }

    override fun dismiss() {
        super.dismiss()
        DimBackgroundUtils.bright(activity)
    }

    /**
     * Highlights the child at childViewPosition and resets every other child in the flexbox, so
     * each group shows exactly one selected look.
     */
    private fun setSelectItem(flexboxLayout: FlexboxLayout, childViewPosition: Int) {
        for (i in 0 until flexboxLayout.flexItemCount) {
            val childView = flexboxLayout.getChildAt(i) as TextView
            if (i == childViewPosition) {
                childView.setBackgroundResource(R.drawable.shape_dialog_btn_selected)
                childView.setTextColor(Color.WHITE)
            } else {
                childView.setBackgroundResource(R.drawable.shape_dialog_btn_unselected)
                childView.setTextColor(Color.parseColor("#333333"))
            }
        }
    }

    private fun querySKU(specs: Array<String?>) {
        // A loading indicator is shown for every request and is hidden in both callbacks on the
        // handler thread.
        LoadingProgressDialog.showLoading(activity.supportFragmentManager)
        val params = HashMap<String, Any?>()
        params["productId"] = data.id
        // The spec array is sent in group order, for example {"productId":…, "spec":["Red","L"]}.
        params["spec"] = specs
        val paramsJson = Gson().toJson(params)
        Log.i(TAG, "querySKU: ==========> "+paramsJson)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramsJson)
        val client: OkHttpClient = OkHttpClient()
        val request = Request.Builder()
                .url(API.getUrl("product/getSkuDetail"))
                .post(body)
                .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                handler.post {
                    LoadingProgressDialog.dismissLoad()
                }
            }

            override fun onResponse(call: Call?, response: Response?) {
                // OkHttp calls this on a background thread. Only mSku is set here; view changes
                // are posted through handler. An empty or unparseable body counts as no SKU.
                val json: String? = response?.body()?.string()
                Log.i(TAG, "onResponse: --------> "+json)
                // Gson's JsonSyntaxException is a subclass of JsonParseException, so malformed
                // text also becomes null here.
                val bean = try { Gson().fromJson(json, SkuBean::class.java) } catch (e: JsonParseException) { null }
                //获取到SKU
                mSku = bean?.data
                handler.post {
                    LoadingProgressDialog.dismissLoad()
                    if (bean?.errorCode == 200) {
                        newPriceText.text = "￥" + bean.data?.productPromotionPrice
                        oldPriceText.text = "￥" + bean.data?.productPrice
                    }
                }
            }
        })
    }

    private fun addShoppingCart() {
        if (mSku==null) {
            toast("请重新选择商品参数")
            return
        }
        // The cart is keyed by SKU id: an existing row is updated, otherwise a new entity is
        // filled.
        var cartItem : ShoppingCartEntity? = ShoppingCartDao.queryBySkuId(mSku!!.id)
        if (cartItem == null) {
            cartItem = ShoppingCartEntity()
        }
        // The count adds to what is already in the cart, so 2 stored plus 3 chosen gives 5.
        cartItem.product_count = cartItem.product_count + mProductCount
        cartItem.product_name = data.productName
        cartItem.product_id = data.id
        var specs = ""
        // Joins the selected names with "/" and adds no separator after the last one, so ["Red",
        // "L"] becomes "Red/L", the same form used to preselect specs.
        for ((index, spec) in mSelectedSpecs.withIndex()) {
            if (index < mSelectedSpecs.size-1) {
                specs+="${spec}/"
            } else {
                specs+=spec
            }
        }
        cartItem.product_specs = specs
        cartItem.product_unit_price = mSku!!.productPromotionPrice.toFloat()
        cartItem.product_unit_old_price = mSku!!.productPrice.toFloat()
        cartItem.shop_id = data.shopId
        cartItem.sku_id = mSku!!.id
        cartItem.activityType = data.activityType
        //缓存到数据库
        ShoppingCartDao.put(cartItem)
        toast("已添加到购物车")
        //通知修改购物车红点
        EventBus.getDefault().post(EventAction<Any?>(null, EventAction.ACTION_UPDATE_CART_RED_DOT))
        dismiss()
    }

    private fun toast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
        if (toast != null) {
            toast!!.cancel()
        }
        toast = Toast.makeText(activity, msg, duration)
        toast?.show()
    }

    /**
     * This block is declared after every property, so TAG, handler and the counters are already
     * set when init(view) sends the first SKU request.
     */
    init {
        val view = LayoutInflater.from(this.context).inflate(R.layout.dialog_product_detail, null)
        this.setContentView(view)

        val window = this.window
        val layoutParams = window.attributes
        // Width is the screen width minus 30dp. Height uses integer division before the multiply,
        // so a 1920px screen gives 1920 / 5 * 4 = 1536px.
        layoutParams.width = ScreenUtils.getScreenWidthPx(activity) - ScreenUtils.dp2px(activity, 30f)
        layoutParams.height = ScreenUtils.getScreenHightPx(activity) / 5 * 4
        window.attributes = layoutParams
        this.init(view)
    }
}
