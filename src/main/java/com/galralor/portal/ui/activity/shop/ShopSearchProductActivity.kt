/*
 * Lets the user search the products of the shop held in the shared ShopCommodityBean instance by
 * name. init flattens every category's product list on a pool thread and adds the result to
 * productListRaw on the UI thread in one step. Each text change, and each tap on the search label
 * with the trimmed text, calls findProduct. It filters by a case-insensitive substring match and
 * passes the matches to RightProductAdapter. Searches made before the products arrive return
 * without changing the shown list.
 */
package com.galralor.portal.ui.activity.shop

import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack
import com.galralor.portal.R
import com.galralor.portal.bean.ShopCommodityBean
import com.galralor.portal.ui.activity.BaseActivity
import com.galralor.portal.ui.adapter.RightProductAdapter
import com.galralor.portal.ui.widget.MyTitleBar
import com.galralor.portal.utils.ScreenUtils
import kotlinx.android.synthetic.main.activity_shop_search_product.*
import java.util.concurrent.Executors

class ShopSearchProductActivity : BaseActivity() {
    private lateinit var adapter: RightProductAdapter
    /**
     * Stays empty until the background copy lands, and findProduct treats empty as not ready.
     */
    private val productListRaw: MutableList<ShopCommodityBean.DataBean.CategoryBean.ProductListBean> = ArrayList()

    override fun init() {
        //获取所有商品
        Executors.newCachedThreadPool().execute {
            val products = ArrayList<ShopCommodityBean.DataBean.CategoryBean.ProductListBean>()
            // Null data, categories or product lists are skipped, so a shop with none leaves the
            // list empty and every search returns early.
            ShopCommodityBean.instance.data?.category?.forEach {
                it.productList?.forEach { product ->
                    products.add(product)
                }
            }
            // Handed over whole on the UI thread, so a search sees no list half filled.
            runOnUiThread { productListRaw.addAll(products) }
        }
        // Uses the shop name as the title, or a fallback text when it is absent.
        MyTitleBar.setTitleLeft(ShopCommodityBean.instance.data?.shop?.shopName ?: "店内搜索")
        //商品列表
        adapter = RightProductAdapter(this)
        rv_search_product.setAdapter(adapter)
        rv_search_product.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        // Pull refresh is turned off; the footer is a fixed text view, and its callbacks do
        // nothing.
        rv_search_product.setPullRefreshEnabled(false)
        val footView = TextView(mContext)
        footView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(mContext, 36f))
        footView.gravity = Gravity.CENTER
        footView.text = "没有更多了~~"
        rv_search_product.setFootView(footView, object : CustomFooterViewCallBack {
            override fun onLoadMoreComplete(yourFooterView: View?) {

            }

            override fun onSetNoMore(yourFooterView: View?, noMore: Boolean) {

            }

            override fun onLoadingMore(yourFooterView: View?) {

            }
        })
        tv_search.setOnClickListener {
            findProduct(et_search.text.toString().trim())
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {


            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Runs on every keystroke with the untrimmed text, unlike the search tap, which trims
            // first.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findProduct(s.toString())
            }

        })
    }

    private fun findProduct(keyword: String) {
        // An empty list or a blank keyword leaves the previous results on screen rather than
        // clearing them.
        if (productListRaw.isEmpty() || keyword.isBlank()) {
            return
        }
        Executors.newCachedThreadPool().execute {
            val findList = ArrayList<ShopCommodityBean.DataBean.CategoryBean.ProductListBean>()
            productListRaw.forEach {
                // Case is ignored, so "tea" matches "Green Tea"; a product with no name never
                // matches.
                if (it.productName?.contains(keyword, true) == true) {
                    findList.add(it)
                }
            }
            adapter.setDataList(findList.toMutableList())
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_shop_search_product
    }
}
