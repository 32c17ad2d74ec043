/*
 * Shows a paged list of shops near the user, filtered by city and by a search text, and opens a
 * shop's detail screen on tap. The located position and city come from the launching intent, or
 * from a location fix if those are missing. Every listing request goes through getDataFromServer,
 * and the current kind of listing is kept in searchType so load-more can ask for the next page of
 * the same query. Page number, listing counter, city and search key are shared by the load-more
 * listener, the city picker result, the search watcher and the response callbacks. Answers to an
 * outdated listing are dropped.
 */
package com.galralor.portal.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.galralor.portal.R;
import com.galralor.portal.bean.NearbyShopBean;
import com.galralor.portal.bean.Param;
import com.galralor.portal.map.MyLocation;
import com.galralor.portal.ui.activity.BaseActivity;
import com.galralor.portal.utils.MapUtil;
import com.galralor.portal.utils.OkGoUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class NearbyShopActivity extends BaseActivity {

    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.et_search_shop)
    EditText etSearchShop;
    @BindView(R.id.rv_nearby_shop)
    XRecyclerView rvNearbyShop;

    private MyAdapter mAdapter;
    private double myLat;
    private double myLng;
    private String myCity;
    /**
     * City the list is filtered by; starts as the located city and is replaced when one is picked.
     */
    private String mCity = "";
    private final int REQUEST_CHOOSE_CITY = 1001;
    /**
     * While true, rows hide their distance because there is no origin position yet.
     */
    private boolean isNoFindLocation = false;
    /**
     * One-based page of the current listing; reset to 1 whenever a new listing starts.
     */
    private int mPageNum = 1;
    /**
     * Counts the listings asked for (each page-1 request starts one), so the answers to a listing
     * that a newer one replaced are dropped.
     */
    private int mListingCount = 0;

    private final int TYPE_CURRENT_CITY = 1;//获取当前城市数据
    private final int TYPE_CHOOSE_CITY = 2;//获取选择的城市数据
    private final int TYPE_SEARCH_INFO = 3;//搜索获取信息数据

    /**
     * Kind of the last listing started; load-more reads it to continue the same query.
     */
    private int searchType = TYPE_CURRENT_CITY;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        // A missing extra reads as 0.0, which the check below treats as no location.
        myLat = bundle.getDouble("lat");
        myLng = bundle.getDouble("lng");
        myCity = bundle.getString("city");
        mCity = myCity;
        //初始化RecyclerView
        mAdapter = new MyAdapter();
        rvNearbyShop.setAdapter(mAdapter);
        rvNearbyShop.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Paging is by load-more only; pull-to-refresh stays off, so onRefresh is never needed.
        rvNearbyShop.setLoadingMoreEnabled(true);
        rvNearbyShop.setPullRefreshEnabled(false);
        rvNearbyShop.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request; onError lowers it again if the request
                // fails.
                mPageNum++;
                switch (searchType) {
                    //获取加载当前城市数据
                    case TYPE_CURRENT_CITY:
                        getCurrentCityDataFromServer();
                        break;
                    //获取加载切换城市数据
                    case TYPE_CHOOSE_CITY:
                        getChooseCityDataFromServer(mCity);
                        break;
                    //获取加载搜索信息数据
                    case TYPE_SEARCH_INFO:
                        getSearchInfoDataFromServer(mSearchKey);
                        break;
                }
            }
        });

        // A zero coordinate or an empty city is read as no fix, and the list is loaded only after
        // the location listener gets one.
        if (myLng == 0 || myLat == 0 || TextUtils.isEmpty(myCity)) {
            Log.i("msg", "init: ===111=====> city:" + myCity);
            isNoFindLocation = true;
            //定位
            MyLocation.getInstance().startLocation();
            MyLocation.getInstance().setLocationChangedListener((location) -> {
                // Only an error code of 0 is acted on; any other leaves the list empty and
                // distances hidden.
                if (location.getErrorCode() == 0) {
                    myLng = location.getLongitude();
                    myLat = location.getLatitude();
                    myCity = location.getCity();
                    // A screen opened without a city searches in the located one, unless a city
                    // was picked meanwhile.
                    if (TextUtils.isEmpty(mCity)) mCity = myCity;
                    location.getCityCode();
                    Log.i("msg", "init: ===333=====> city:" + myCity);
                    //获取定位城市后的数据
                    isNoFindLocation = false;
                    // The flag is cleared before loading, so rows bound from this answer show
                    // distances.
                    getCurrentCityDataFromServer();
                }
            });
        } else {
            Log.i("msg", "init: ==222======> city:" + myCity);
            //获取加载当前城市数据
            getCurrentCityDataFromServer();
        }
        //获取搜索框值改变数据
        etSearchShop.addTextChangedListener(shopSearchTextWatcher);
        //城市切换
        tvCity.setOnClickListener((v) -> {
            // The picked city comes back through onActivityResult under REQUEST_CHOOSE_CITY.
            startActivityForResult(new Intent(NearbyShopActivity.this, CityChooseActivity.class), REQUEST_CHOOSE_CITY);
        });

    }

    /**
     * Either name being a prefix of the other counts as the same city, so "Hangzhou" matches
     * "Hangzhou City". Before a city is located, no city counts as the located one.
     */
    private boolean isLocationCity() {
        // If mCity is null while myCity is set, startsWith throws, so mCity must be set before
        // this is called.
        return !TextUtils.isEmpty(myCity) && (myCity.startsWith(mCity) || mCity.startsWith(myCity));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取城市切换后传回的数据
        if (RESULT_OK == resultCode && REQUEST_CHOOSE_CITY == requestCode) {
            // The picker returns the city name in the "city" extra; only RESULT_OK reaches here.
            String city = data.getStringExtra("city");
            tvCity.setText(city);
            mCity = city;
            // Back to page 1 so the new city's answer replaces the list and starts a new listing.
            mPageNum = 1;
            //如果选的城市是定位城市
            if (isLocationCity()) {
                // This path queries with myCity, so the server gets the located name even if the
                // picked one is shorter.
                getCurrentCityDataFromServer();
            } else {
                getChooseCityDataFromServer(city);
            }

        }

    }

    private void getCurrentCityDataFromServer() {
        searchType = TYPE_CURRENT_CITY;
        // Sends myCity, not mCity, with an empty name, which lists all shops of the located city.
        getDataFromServer(myCity, "");
    }

    private void getChooseCityDataFromServer(String city) {
        searchType = TYPE_CHOOSE_CITY;
        getDataFromServer(city, "");
    }

    /**
     * Last text typed in the search box, kept so load-more can fetch further pages of the same
     * search.
     */
    private String mSearchKey = "";

    private void getSearchInfoDataFromServer(String key) {
        searchType = TYPE_SEARCH_INFO;
        // A search is limited to the city currently shown.
        getDataFromServer(mCity, key);
    }

    private void getDataFromServer(String city, String name) {
        // A null city is sent as the text "null" rather than leaving the parameter out.
        if (city == null) {
            city = "null";
        }
        List<Param> params = new ArrayList<>();
        params.add(new Param("originLatitude", String.valueOf(myLat)));
        params.add(new Param("originLongitude", String.valueOf(myLng)));
        params.add(new Param("city", city));
        params.add(new Param("name", name));
        params.add(new Param("pageNum", mPageNum));
        params.add(new Param("pageSize", 10));
        // Only page 1 starts a new listing. Example: listing 2 has page 2 pending, the user types,
        // the count becomes 3, and the page-2 answer sees 2 ≠ 3 and is dropped.
        if (mPageNum == 1) mListingCount++;
        int listing = mListingCount;

        OkGoUtil.INSTANCE.get("shop/getNearestShopInfoListByCity", params, new OkGoUtil.OkGoHttpCallback() {
            @Override
            public void onSuccess(@NotNull JSONObject jsonObject, @Nullable String s, @Nullable Call call, @Nullable Response response) {
                // The captured number is compared with the live counter, so an answer to an older
                // listing changes nothing.
                if (listing != mListingCount) return;
                // Page 1 replaces the adapter's list, a later page is appended to it.
                NearbyShopBean bean = JSON.parseObject(s, NearbyShopBean.class);
                // Old rows go in front of the new page: 10 shown plus a page of 10 gives 20 in
                // server order.
                if (mPageNum > 1) bean.getData().getList().addAll(0, mAdapter.data);
                mAdapter.setData(bean.getData().getList());
                // Ends the load-more footer so the next scroll to the bottom can ask again.
                rvNearbyShop.loadMoreComplete();
            }

            @Override
            public void onError(@Nullable Exception e) {
                // The failed page is asked for again by the next load-more.
                if (listing != mListingCount) return;
                // Example: page 3 fails, mPageNum drops back to 2, and the next load-more raises
                // it to 3 again.
                if (mPageNum > 1) mPageNum--;
                rvNearbyShop.loadMoreComplete();
            }

            @Override
            public void onFailure(int errorCode) {
                // A failure code is handled like an exception, with the same page rollback.
                onError(null);
            }
        });
    }

    /**
     * Every text change starts a new page-1 listing; the listing counter keeps only the newest
     * answer.
     */
    private TextWatcher shopSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mSearchKey = s.toString();
            mPageNum = 1;
            Log.i("msg", "onTextChanged: ==========================================================>");
            // Blank or whitespace-only text returns to the city listing instead of searching.
            if (s.toString().trim().isEmpty()) {
                if (isLocationCity()) {
                    getCurrentCityDataFromServer();
                } else {
                    getChooseCityDataFromServer(mCity);
                }
            } else {
                // The untrimmed text is sent as the name filter.
                getSearchInfoDataFromServer(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        /**
         * Starts empty, so the list shows no rows until the first answer arrives.
         */
        List<NearbyShopBean.DataBean.ListBean> data = new ArrayList<>();

        void setData(List<NearbyShopBean.DataBean.ListBean> data) {
            // Keeps the given list itself; the next page's answer copies these rows in front of
            // its own.
            this.data = data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_nearby_shop_recycler, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull MyAdapter.ViewHolder viewHolder, int i) {
            NearbyShopBean.DataBean.ListBean bean = data.get(i);
            viewHolder.tvShopName.setText(bean.getShop_name());
            viewHolder.tvBusinessHours.setText(bean.getMonday_to_friday_business_time());
            viewHolder.tvShopAddress.setText(bean.getShop_address());
            // Without a fix the request origin is 0,0, so the server distance would mean nothing
            // and is hidden.
            if (isNoFindLocation) {
                viewHolder.tvDistance.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.tvDistance.setVisibility(View.VISIBLE);
                viewHolder.tvDistance.setText(MapUtil.getDistance(bean.getDistance()));
            }
            // Opens the shop's details with the shop bean and the user's position, which that
            // screen can use for distance.
            viewHolder.itemView.setOnClickListener((v) -> {
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", bean);
                bundle.putDouble("lat", myLat);
                bundle.putDouble("lng", myLng);
                Intent intent = new Intent(mContext, ShopInfoActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            });

        }

        @Override
        public int getItemCount() {

            return data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_shop_name)
            TextView tvShopName;
            @BindView(R.id.tv_business_hours)
            TextView tvBusinessHours;
            @BindView(R.id.tv_shop_address)
            TextView tvShopAddress;
            @BindView(R.id.tv_distance)
            TextView tvDistance;
            @BindView(R.id.tv_view_details)
            TextView tvViewDetails;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Fills the five text views through
                // NearbyShopActivity$MyAdapter$ViewHolder_ViewBinding.
                ButterKnife.bind(this, itemView);
            }
        }
    }

    @Override
    protected int setLayout() {
        // This layout must contain tv_city, et_search_shop and rv_nearby_shop, which the binding
        // requires.
        return R.layout.activity_nearby_shop;
    }

}
