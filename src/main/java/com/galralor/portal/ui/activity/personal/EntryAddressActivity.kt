/*
 * Lets the user pick an address from AMap POI searches of the fixed category "住宅" and hands the
 * tapped PoiItem back to the caller under the key "poi" with RESULT_OK. The search state lives in
 * fields: searchKey, userCity, pageNum, isSearch and isLocationCity. Typing, choosing a city and
 * pulling to load more each reset or advance that state. initPoi then sends a request, and
 * onPoiSearched appends the accepted results to poiItemList, which the adapter reads directly.
 * With an empty keyword in the located city, the search is limited to the area around the current
 * position, and its first page is cached in defaultPoiItemList. Clearing the keyword, or choosing
 * the located city again, shows that cache without a new request.
 */
package com.galralor.portal.ui.activity.personal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.galralor.portal.R
import com.galralor.portal.delegate.TextWatcherDelegate
import com.galralor.portal.map.MyLocation
import com.galralor.portal.ui.activity.BaseActivity
import com.galralor.portal.ui.activity.shop.CityChooseActivity
import com.galralor.portal.utils.isNotNullOrEmpty
import kotlinx.android.synthetic.main.activity_entry_address.*

class EntryAddressActivity : BaseActivity(), PoiSearch.OnPoiSearchListener {

    private val TAG = "EntryAddressActivity"
    private val REQUEST_CHOOSE_CITY = 1001
    // Every row shown in the list; each result page is appended here, and it is emptied whenever
    // the keyword or the city changes.
    private var poiItemList = arrayListOf<PoiItem>()
    private lateinit var poiSearch: PoiSearch
    // Replaced on every initPoi call, so only the most recent request is accepted in
    // onPoiSearched.
    private lateinit var query: PoiSearch.Query
    private lateinit var adapter: PoiAdapter
    @Volatile
    var pageNum = 1
    private var isSearch: Boolean = false
    // City name passed to the query; stays empty until a location fix or a city choice sets it.
    private var userCity = ""
    private var locationCity = ""
    private var isLocationCity = false                  //定位城市是否与选择的城市相同
    private var searchKey = ""
    private val defaultPoiItemList = arrayListOf<PoiItem>() //存储定位地点附近热点poi

    override fun init() {
        initView()
        initPoi()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        adapter = PoiAdapter()
        XRecyclerView.adapter = adapter
        XRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        //不支持下拉
        XRecyclerView.setPullRefreshEnabled(false)
        //支持上拉
        XRecyclerView.setLoadingMoreEnabled(true)
        XRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {

            }

            override fun onLoadMore() {
                Log.i(TAG, """onLoadMore: ========> pageNum = ${pageNum}
                    |isSearch = $isSearch
                    |isLocationCity = $isLocationCity
                """.trimMargin())
                // The page is raised before the check, so a nearby list fetches pages 2 to 10. The
                // eleventh pull makes pageNum 11 and only closes the footer, and later pulls keep
                // counting up without fetching. Keyword searches page with no cap.
                pageNum++
                //如果关键字为空，显示定位地点周围附近热点
                if (!isSearch) {
                    //最多加载10页
                    if (pageNum <= 10) {
                        initPoi()
                    } else {
                        XRecyclerView.loadMoreComplete()
                    }
                } else {
                    initPoi()
                }
            }
        })
        //获取定位城市，为空时取空字符串
        locationCity = MyLocation.getInstance().myCity ?: ""
        if (locationCity.isNotNullOrEmpty()) {
            //初始化时当前城市为定位城市，若后续更换城市选择时定位城市与用户选择不同，则移除定位结果
            isLocationCity = true
            userCity = locationCity
            tv_city.text = locationCity
        }
        tv_city.setOnClickListener {
            startActivityForResult(Intent(mContext, CityChooseActivity::class.java), REQUEST_CHOOSE_CITY)
        }
        et_search_address.addTextChangedListener(object : TextWatcher by TextWatcherDelegate() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke starts again from page 1 with an empty list, whichever branch
                // follows.
                pageNum = 1
                clearData()
                if (s.isNullOrBlank()) {
                    isSearch = false
                    searchKey = ""
                    // 显示默认的热点地点
                    poiItemList.addAll(defaultPoiItemList)
                    adapter.notifyDataSetChanged()
                } else {
                    isSearch = true
                    searchKey = s.toString()
                    // A new keyword sends page 1 of a search with no bound, and its results arrive
                    // in onPoiSearched.
                    initPoi()
                }
            }
        })
    }

    private fun clearData() {
        poiItemList.clear()
        adapter.notifyDataSetChanged()
    }

    private fun initPoi() {
        // A blank searchKey searches the category alone inside userCity.
        query = PoiSearch.Query(searchKey, "住宅", userCity)
        query.pageSize = 10     //设置每页数据条数
        query.pageNum = pageNum  //设置当前页
        poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)
        //如果不是精确关键字搜索
        if (isLocationCity && !isSearch) {
            val lat = MyLocation.getInstance().myLatLng?.latitude
            val lon = MyLocation.getInstance().myLatLng?.longitude
            if (lat != null && lon != null) {
                val latLonPoint = LatLonPoint(lat, lon)
                poiSearch.setBound(PoiSearch.SearchBound(latLonPoint, 1000))
            }
        }
        // The answer comes back through onPoiSearched; nothing is returned here.
        poiSearch.searchPOIAsyn() // 异步搜索
    }

    override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
        // This runs before the result and its code are checked, so a failed page still closes the
        // load-more footer.
        XRecyclerView.loadMoreComplete()
        // A null result stops here, after the footer has already been closed.
        poiResult ?: return
        poiResult.pois.forEach {
            Log.i(TAG, """onPoiSearched: ------------------>
                |
                |${it.adName}    111
                |${it.indoorData?.floorName}   222
                |${it.distance}   333
                |${it.direction}   444
                |${it.snippet}  555
                |${it.title}   666
            """.trimMargin())
        }

        // Other codes, and the answer to a query that a newer one
        // has replaced, add nothing to the list.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && poiResult.query == query) {
            //如果没有关键字搜索，存储定位地点附近的热点地点信息
            if (isLocationCity && !isSearch && pageNum == 1) {
                // Only page 1 of a nearby search replaces the cache, so later pages never become
                // part of the default list.
                defaultPoiItemList.clear()
                defaultPoiItemList.addAll(poiResult.pois)
            }

            poiItemList.addAll(poiResult.pois)
            // Posts the list refresh to the UI thread.
            runOnUiThread {
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // A cancelled city choice, or any other non-OK result, leaves the list and the search
            // state unchanged.
            resultCode != Activity.RESULT_OK -> return
            requestCode == REQUEST_CHOOSE_CITY -> {
                // If the "city" extra is missing, this returns before anything is reset.
                val city = data?.getStringExtra("city") ?: return
                pageNum = 1
                isSearch = false
                // Empties the list. The other-city branch below sends no request, so rows appear
                // only after typing or a load-more pull.
                clearData()
                tv_city.text = city
                when {
                    // A prefix match either way treats a name like "北京" and "北京市" as the same
                    // city. userCity goes back to the located city, so later pages keep the 1000
                    // metre bound. With no located city every choice is another city.
                    locationCity.isNotEmpty() && (city.startsWith(locationCity) || locationCity.startsWith(city)) -> {
                        isLocationCity = true
                        userCity = locationCity
                        poiItemList.addAll(defaultPoiItemList)
                        adapter.notifyDataSetChanged()
                    }

                    else -> {
                        isLocationCity = false
                        userCity = city
                    }
                }
            }
        }
    }

    // Single-POI lookups are never requested here, so this callback does nothing.
    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
    }

    override fun setLayout(): Int = R.layout.activity_entry_address

    // Holds no data of its own; it reads the activity's poiItemList, so every change to that list
    // needs a notify call.
    inner class PoiAdapter : RecyclerView.Adapter<PoiAdapter.ViewHolder>() {
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val addressText = itemView.findViewById<TextView>(R.id.tv_address)
            val titleText = itemView.findViewById<TextView>(R.id.tv_title)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_add_new_address_recycler, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int = poiItemList.size
        override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
            val item = poiItemList[pos]
            holder.addressText.text = item.snippet
            holder.titleText.text = item.title

            // Tapping a row returns that PoiItem as a parcelable and closes the screen.
            holder.itemView.setOnClickListener {
                val intent = Intent()
                val bundle = Bundle()
                bundle.putParcelable("poi", item)
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }
}
