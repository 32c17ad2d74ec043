/*
 * Shows a two-pane shop menu: categories on the left and a flat product list on the right, grouped
 * under sticky category headers. update flattens every category's products on a worker thread,
 * tagging each with its category name and index, then swaps them into rightDataList on the
 * handler's thread. Tapping a category smooth-scrolls the right list so its first product snaps to
 * the top. While that runs, rightScrollFlag is false, so the right list's scroll listener won't
 * move the left list; otherwise the left list follows the category of the first visible product.
 * init must run before update, which uses leftAdapter.
 */
package com.galralor.portal.ui.fragment.shop

import android.content.Context
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.gavin.com.library.PowerfulStickyDecoration
import com.gavin.com.library.listener.PowerGroupListener
import com.galralor.portal.R
import com.galralor.portal.bean.ShopCommodityBean
import com.galralor.portal.ui.adapter.LeftCategoryAdapter
import com.galralor.portal.ui.adapter.RightProductAdapter
import com.galralor.portal.ui.fragment.BaseFragment
import com.galralor.portal.utils.ScreenUtils
import kotlinx.android.synthetic.main.fragment_left_category.*
import java.util.ArrayList
import java.util.concurrent.Executors

class LeftCategoryFragment : BaseFragment() {

    // false while the right list is scrolling because of a click on the left list
    private var rightScrollFlag = true
    /**
     * Bound to the looper of the thread that constructs the fragment; update's worker posts
     * through it so the list swap runs there.
     */
    private val handler = Handler()
    private lateinit var leftLayoutManager: LinearLayoutManager
    private lateinit var rightLayoutManager: LinearLayoutManager
    private lateinit var rightTopSmoothScroller: TopSmoothScroller
    private lateinit var leftAdapter: LeftCategoryAdapter
    private lateinit var rightAdapter: RightProductAdapter

    /**
     * One entry per product in category order; an index here is also the right adapter and
     * decoration position, and groupPosition points back into the category list.
     */
    val rightDataList: MutableList<ShopCommodityBean.DataBean.CategoryBean.ProductListBean> = ArrayList()

    override fun setLayout(): Int {
        return R.layout.fragment_left_category
    }

    override fun init() {
        // The decoration asks powerGroupListener for each position's group name; neighbouring
        // positions with the same name share one 18dp header, with no divider between items.
        val decoration = PowerfulStickyDecoration.Builder.init(powerGroupListener)
                .setDivideHeight(0)
                .setGroupHeight(ScreenUtils.dp2px(mContext, 18f))
                .build()
        leftAdapter = LeftCategoryAdapter()
        rightAdapter = RightProductAdapter(activity!!)
        rv_left.adapter = leftAdapter
        leftLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rv_left.layoutManager = leftLayoutManager

        rv_right.adapter = rightAdapter
        rightLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rv_right.layoutManager = rightLayoutManager
        rv_right.addItemDecoration(decoration)

        rightTopSmoothScroller = TopSmoothScroller(mContext)
        leftAdapter.setOnItemClickListener { _, position ->
            rightScrollFlag = false
            // Picks the first product whose categoryId matches the tapped category; with
            // categories A (3 products) and B, tapping B targets index 3. If nothing matches, no
            // scroll starts and the flag stays false until some later right-list scroll reaches
            // idle.
            val productListBean = rightDataList.find {
                it.categoryId == ShopCommodityBean.instance.data?.category?.get(position)?.id
            }
            if (productListBean != null) {
                rightTopSmoothScroller.targetPosition = rightDataList.indexOf(productListBean)
                rightLayoutManager.startSmoothScroll(rightTopSmoothScroller)
            }
        }

        rv_right.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Runs only on scroll state changes such as drag, settle and idle.
                // findFirstVisibleItemPosition returns -1 when nothing is shown, hence the guard.
                if (rightScrollFlag) {
                    val firstPosition = rightLayoutManager.findFirstVisibleItemPosition()
                    if (firstPosition >= 0)
                        leftAdapter.scrollToPosition(rv_left, rightDataList[firstPosition].groupPosition)
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    rightScrollFlag = true
                }
            }
        })
    }

    fun update() {
        leftAdapter.notifyDataSetChanged()
        Executors.newCachedThreadPool().execute {
            // Built apart and swapped in on the UI thread, which reads rightDataList for the
            // headers, the adapter and the scroll sync.
            val dataList = ArrayList<ShopCommodityBean.DataBean.CategoryBean.ProductListBean>()
            // groupName and groupPosition are written onto the shared beans themselves, so the
            // header and sync code read them straight from each product.
            ShopCommodityBean.instance.data?.category?.forEachIndexed { categoryPosition, categoryBean ->
                categoryBean.productList?.forEach { productListBean ->
                    productListBean.groupName = categoryBean.categoryName
                    productListBean.groupPosition = categoryPosition
                    dataList.add(productListBean)
                }
            }
            handler.post {
                rightDataList.clear()
                rightDataList.addAll(dataList)
                rightAdapter.setDataList(rightDataList)
            }
        }
    }

    private val powerGroupListener = object : PowerGroupListener {

        // A null group name becomes "", so such products still get grouped.
        override fun getGroupName(position: Int) = rightDataList[position].groupName ?: ""

        override fun getGroupView(position: Int): View {
            // Inflated without a parent; the decoration draws the returned view itself as the
            // header.
            val view = layoutInflater.inflate(R.layout.item_right_product_head_divider, null, false)
            view.findViewById<TextView>(R.id.tv_head).text = rightDataList[position].groupName
            return view
        }
    }

    /**
     * SNAP_TO_START puts the target's leading edge at the list's start, instead of scrolling the
     * least distance that makes it visible.
     */
    class TopSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference() = LinearSmoothScroller.SNAP_TO_START
        override fun getHorizontalSnapPreference() = SNAP_TO_START
    }
}
