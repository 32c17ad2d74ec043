/*
 * Shows a paged list of orders fetched by GetOrderListRunnable for the status in statusType, with
 * pull-to-refresh and load-more. init() wires the views and adapter, then calls refresh(), which
 * fetches page 1 through getDataFromServer(). onLoadMore fetches page + 1 and appends it. Both
 * paths share mDataList and page: a successful refresh replaces the list and resets page to 1, and
 * an accepted load-more appends and increments it. The adapter draws each order from mDataList,
 * can copy an order's items into the shopping cart, and opens the order detail screen on tap.
 */
package com.galralor.portal.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.galralor.portal.R
import com.galralor.portal.bean.OrderListBean
import com.galralor.portal.db.ShoppingCartEntity
import com.galralor.portal.db.util.ShoppingCartDao
import com.galralor.portal.runnable.GetOrderListRunnable
import com.galralor.portal.ui.activity.MainActivity
import com.galralor.portal.ui.activity.order.OrderDetailActivity
import com.galralor.portal.ui.activity.shop.ScannerQRCodeActivity
import com.galralor.portal.ui.fragment.BaseFragment
import com.galralor.portal.utils.bigIntOrFloat
import com.galralor.portal.utils.isNotNullOrEmpty

class OrderViewPageChildFragment : BaseFragment() {

    private val TAG = "OrderViewPageChildFragm"

    protected lateinit var xRecyclerView: XRecyclerView
    lateinit var mAdapter: MyOrderAdapter
    lateinit var emptyLayout: RelativeLayout

    /**
     * statusType starts as STATE_ALL and is sent with both the refresh and the load-more request.
     */
    val STATE_ALL = 1
    val STATE_ONGOING = 2
    val STATE_COMPLETE = 3

    /**
     * The last page held in mDataList. It is 1 after a successful refresh and grows by one with
     * each accepted load-more.
     */
    internal var page = 1

    var statusType = STATE_ALL

    /**
     * Backing list for mAdapter. It is only changed inside success callbacks, and each change is
     * followed by notifyDataSetChanged so the rows match it.
     */
    internal val mDataList: ArrayList<OrderListBean.DataBean.ListBean> = ArrayList()

    fun refresh() {
        // Only reload once init() has set up the list
        if (this::xRecyclerView.isInitialized) {
            getDataFromServer()
        }
    }

    override fun init() {

        xRecyclerView = mRootView.findViewById(R.id.XRecyclerView)

        mAdapter = MyOrderAdapter()

        emptyLayout = mRootView.findViewById(R.id.rl_empty)
        // XRecyclerView shows emptyLayout while the list has no rows, which covers the time before
        // the first fetch and a result with no orders.
        xRecyclerView.setEmptyView(emptyLayout)

        mRootView.findViewById<TextView>(R.id.tv_goto_scan_qrcode).setOnClickListener {
            startActivity(Intent(mContext, ScannerQRCodeActivity::class.java))
        }

        xRecyclerView.run {
            setPullRefreshEnabled(true)
            setLoadingMoreEnabled(true)
            adapter = mAdapter
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,
                    false)

            //下拉刷新和加载更多的样式
            setRefreshProgressStyle(16)
            setLoadingMoreProgressStyle(16)

            //设置刷新和加载监听
            setLoadingListener(object : XRecyclerView.LoadingListener {
                override fun onRefresh() {
                    getDataFromServer()
                }

                override fun onLoadMore() {
                    // nextPage is captured before the request so that onSuccess can compare it
                    // with page as it stands when the reply arrives.
                    val nextPage = page + 1
                    object : GetOrderListRunnable(statusType, nextPage) {
                        override fun onError() {
                            loadMoreComplete()
                        }

                        override fun onSuccess(orderData: OrderListBean.DataBean) {
                            // Drops a stale page: if a refresh reset page or another load-more
                            // advanced it while this request was in flight, the result no longer
                            // fits the list. With page 3, the request asks for 4; if a refresh
                            // then sets page to 1, 4 != 2 and the data is discarded. The load-more
                            // still ends, so the footer stops and a later load-more can run.
                            if (nextPage != page + 1) {
                                loadMoreComplete()
                                return
                            }

                            // page only advances on an accepted success. After an error it stays
                            // put, so the next load-more asks for the same page again.
                            page++
                            if (orderData.list != null) {
                                mDataList.addAll(orderData.list!!)
                            }
                            mAdapter.notifyDataSetChanged()
                            loadMoreComplete()
                        }
                    }.run()
                }
            })

            //从服务器获取数据
            refresh()
        }
    }

    /**
     * Always asks for page 1 and has no stale check, so its reply replaces whatever is in
     * mDataList when it arrives. On error it shows a toast and keeps the current rows and page.
     */
    internal fun getDataFromServer() {
        object : GetOrderListRunnable(statusType, 1) {
            override fun onError() {
                Toast.makeText(mContext, getString(R.string.the_network_is_busy), Toast.LENGTH_SHORT).show()
                xRecyclerView.refreshComplete()
            }

            override fun onSuccess(orderData: OrderListBean.DataBean) {
                // page is reset on success rather than before the request, so a failed refresh
                // leaves paging intact. If page was 3, a successful refresh sets it to 1, and the
                // next load-more asks for 2.
                page = 1
                mDataList.clear()
                if (orderData.list != null) {
                    mDataList.addAll(orderData.list!!)
                }
                mAdapter.notifyDataSetChanged()
                xRecyclerView.refreshComplete()
            }
        }.run()
    }

    override fun setLayout(): Int = R.layout.fragment_order_view_page_child


    inner class MyOrderAdapter : RecyclerView.Adapter<MyOrderAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Inflating with attachToRoot false gives the view the parent's layout params while
            // letting RecyclerView attach it itself.
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_order_all, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int = mDataList.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = mDataList[position]
            holder.orderNumberText.text = "订单号：" + bean.orderNo
            holder.shopNameText.text = bean.shopName
            holder.timeText.text = bean.sendTime
            // Shows the first item's product name followed by a suffix. If the item list is null
            // or empty, it shows "----" with the suffix.
            holder.productNameText.text = (bean.orderItemList?.getOrNull(0)?.productName
                    ?: "----") + '等'
            // The count is the number of item lines in the order, not the sum of their quantities.
            holder.productCountText.text = "共${bean.orderItemList?.size}件商品"

            // Orders with paymentPlatform 5 show diamondMoney; all others show payment.
            if (bean.paymentPlatform == 5) {
                holder.moneyText.text = "￥" + bean.diamondMoney.bigIntOrFloat()
            } else {
                holder.moneyText.text = "￥" + bean.payment.bigIntOrFloat()
            }

            // Only status codes 0, 10 and 20 get a label; any other code leaves the text empty.
            holder.orderStateText.text = when (bean.status) {
                0 -> "已取消"
                10 -> "未支付"
                20 -> "支付成功"
                else -> ""
            }

            // Merges each item that has a non-empty skuId into the cart, matched by sku, and skips
            // items without one. It then opens MainActivity with the "go_to_cart" action even if
            // nothing was added.
            holder.againOrderText.setOnClickListener {
                bean.orderItemList?.let {
                    for (item in it) {
                        if (item.skuId.isNotNullOrEmpty()) {
                            (ShoppingCartDao.queryBySkuId(item.skuId!!) ?: ShoppingCartEntity()).also {
                                // Quantities add up: a cart row holding 2 of a sku plus an order
                                // line of 3 gives 5. A new entity adds to its own default count.
                                // The fields below are overwritten with the order's values.
                                it.product_count += item.quantity
                                it.product_id = item.productId
                                it.product_name = item.productName
                                it.product_specs = item.productSpec
                                it.product_unit_price = item.currentUnitPrice
                                it.shop_id = bean.shopId
                                it.sku_id = item.skuId
                            }.run {
                                ShoppingCartDao.put(this)
                            }
                        }
                    }
                }
                startActivity(Intent(mContext, MainActivity::class.java).setAction("go_to_cart"))
            }

            holder.itemView.setOnClickListener {
                // The detail screen gets the order number under the "order_number" extra.
                startActivity(Intent(mContext, OrderDetailActivity::class.java).also {
                    it.putExtras(Bundle().also {
                        it.putString("order_number", bean.orderNo)
                    })
                })
            }
        }

        /**
         * Each holder looks its views up once, so rebinding a recycled row does not repeat
         * findViewById.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val orderNumberText: TextView = itemView.findViewById(R.id.tv_order_number)
            val orderStateText: TextView = itemView.findViewById(R.id.tv_order_state)
            val shopNameText: TextView = itemView.findViewById(R.id.tv_shop_name)
            val timeText: TextView = itemView.findViewById(R.id.tv_time)
            val productNameText: TextView = itemView.findViewById(R.id.tv_product_name)
            val productCountText: TextView = itemView.findViewById(R.id.tv_product_count)
            val moneyText: TextView = itemView.findViewById(R.id.tv_money)
            val againOrderText: TextView = itemView.findViewById(R.id.tv_again_order)
        }

    }

}
