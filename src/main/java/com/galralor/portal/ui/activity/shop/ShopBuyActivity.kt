/*
 * Shows one shop's ordering screen: a two-page pager (menu and merchant pages) with a tab
 * indicator, a banner carousel, the shop name, the distance from the user and a cart badge.
 * onCreate builds the presenter, reads shop_id from the intent extras and queues the server
 * request on the ViewPager, then empties the stored cart when the shop differs from the last one
 * and builds the pages. When data arrives, showUI refreshes both fragments and fills the header
 * from the shared ShopCommodityBean instance. A worker task computes the distance and loads
 * banners, handing view updates to the UI thread. Registering with EventBus in init and
 * unregistering in onDestroy lets cart events refresh the badge.
 */
package com.galralor.portal.ui.activity.shop

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView

import com.amap.api.maps2d.AMapUtils
import com.amap.api.maps2d.model.LatLng
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.galralor.portal.R
import com.galralor.portal.application.SPreferHelper
import com.galralor.portal.bean.ShopCommodityBean
import com.galralor.portal.contract.ShopContract
import com.galralor.portal.db.util.BannerDao
import com.galralor.portal.db.util.ShoppingCartDao
import com.galralor.portal.eventbus.EventAction
import com.galralor.portal.map.MyLocation
import com.galralor.portal.presenter.ShopPresenter
import com.galralor.portal.runnable.LoadBannerRunnable
import com.galralor.portal.ui.activity.BaseActivity
import com.galralor.portal.ui.activity.MainActivity
import com.galralor.portal.ui.fragment.BaseFragment
import com.galralor.portal.ui.fragment.shop.LeftCategoryFragment
import com.galralor.portal.ui.fragment.shop.RightShopInfoFragment
import com.galralor.portal.ui.widget.ColorFlipPagerTitleView
import com.galralor.portal.ui.widget.MoveView
import com.galralor.portal.utils.MapUtil
import com.galralor.portal.utils.isJsonNull
import com.galralor.portal.webview.X5CommWebViewActivity
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

import java.util.concurrent.Executors

import kotlin.math.abs

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the view side of ShopContract; the presenter calls showUI, toastMsg, setActive and
 * isActive.
 */
class ShopBuyActivity : BaseActivity(), ShopContract.IView {

    /**
     * Presenter
     */
    override lateinit var presenter: ShopContract.IPresenter

    /**
     * 视图
     */
    @BindView(R.id.tv_title)
    lateinit var tvTitle: TextView
    @BindView(R.id.banner)
    lateinit var banner: Banner
    @BindView(R.id.iv_back)
    lateinit var ivBack: ImageView
    @BindView(R.id.viewPager)
    lateinit var viewPager: ViewPager
    @BindView(R.id.magic_indicator7)
    lateinit var magicIndicator7: MagicIndicator


    /**
     * 数据
     */
    private var isActive = true
    private var myFragmentAdapter: MyFragmentAdapter? = null
    private lateinit var leftCategoryFragment: LeftCategoryFragment
    private lateinit var rightShopInfoFragment: RightShopInfoFragment
    /**
     * Fragments and titles are index-aligned: position 0 is the menu and position 1 is the
     * merchant page. The pager adapter and the indicator both read these two lists.
     */
    private val categoryFragments = ArrayList<BaseFragment>()
    val categoryTitles = ArrayList<String>()

    /**
     * Returns the same fragment instances from the list each time, so the pager shows exactly the
     * objects that showUI later updates.
     */
    inner class MyFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return categoryFragments[position]
        }

        override fun getCount(): Int {
            return categoryFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return categoryTitles[position]
        }
    }

    override fun showUI() {
        // Both fragments are lateinit and are created in initView, so showUI must not run before
        // onCreate has finished.
        leftCategoryFragment.update()
        rightShopInfoFragment.update()
        //店铺信息
        val shopCommodityBean = ShopCommodityBean.instance
        val dataBean = shopCommodityBean.data
        // Without data or a shop, only the fragments are refreshed; the name, search action,
        // distance and banners are left as they are.
        if (dataBean != null) {
            val shop = dataBean.shop
            if (shop != null) {
                //名称
                val shopName = findViewById<TextView>(R.id.tv_shop_name)
                shopName.text = shop.shopName

                findViewById<TextView>(R.id.tv_search).setOnClickListener {
                    val intent = Intent(this@ShopBuyActivity, ShopSearchProductActivity::class.java)
                    startActivity(intent)
                }

                // Each showUI call creates a new cached pool. The distance calculation and any
                // banner download run there, off the main thread.
                Executors.newCachedThreadPool().execute {
                    try {
                        //距离
                        val shopLatLng = shop.latitudeLongitude?.split(",")
                        val distance = "距您 " +
                                MapUtil.getDistance(abs(AMapUtils.calculateLineDistance(
                                        MyLocation.getInstance()!!.getMyLatLng()!!,
                                        LatLng(shopLatLng!![0].toDouble(),
                                                shopLatLng[1].toDouble())).toDouble()))

                        // The view update is posted to the UI thread because this block runs on a
                        // worker thread.
                        runOnUiThread {
                            findViewById<TextView>(R.id.tv_distance).text = distance
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    //初始化Banner
                    if (BannerDao.getShopBanner().isEmpty()) {
                        object : LoadBannerRunnable() {
                            override fun onSuccess() {
                                super.onSuccess()
                                initBanner()
                                runOnUiThread { banner.start() }
                            }
                        }.run()
                    } else {
                        initBanner()
                        runOnUiThread { banner.start() }
                    }
                }
            }
        }
    }

    /**
     * toast
     */
    override fun toastMsg(msg: String, duration: Int) {
        Toast.makeText(mApplication, msg, duration).show()
    }

    override fun init() {
        EventBus.getDefault().register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The instance is not kept here; the presenter field is first read in the posted call
        // below, so it has to be assigned by then.
        ShopPresenter(this)

        // Without extras or without shop_id, no request is made and the cart is kept.
        intent.extras?.let {
            val shopId = it.getString("shop_id")
            shopId?.let {
                // Sent once the ViewPager's first layout has made the fragments that showUI updates.
                viewPager.post { presenter.getDataFromServer(shopId) }
                // The old id is compared before it is overwritten, so opening a different shop
                // empties the cart exactly once.
                if (shopId != SPreferHelper.getInstance().lastShopId) ShoppingCartDao.removeAll()
                SPreferHelper.getInstance().lastShopId = shopId
            }
        }

        // The request posted above runs on a later pass of the message loop, after initView has
        // attached the adapter.
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun setActive(active: Boolean) {
        isActive = active
    }

    /**
     * A finishing activity reports itself as inactive even while the flag is still true.
     */
    override fun isActive(): Boolean {
        return isActive && !isFinishing
    }


    /**
     * MAIN thread mode lets updateCartCount touch views directly. Actions other than the red-dot
     * update are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventBusUpdateCartListener(event : EventAction<*>) {
        when(event.action){
            EventAction.ACTION_UPDATE_CART_RED_DOT -> {
                updateCartCount()
            }
        }
    }

    /**
     * 初始化View
     */
    private fun initView() {

        // Titles must be added before initMagicIndicator7, whose navigator takes its tab count
        // from this list.
        categoryTitles.add("菜单")
        categoryTitles.add("商家")

        leftCategoryFragment = LeftCategoryFragment()
        rightShopInfoFragment = RightShopInfoFragment()

        categoryFragments.add(leftCategoryFragment)
        categoryFragments.add(rightShopInfoFragment)

        myFragmentAdapter = MyFragmentAdapter(supportFragmentManager)
        viewPager.adapter = myFragmentAdapter
        // With only two pages, a limit of 2 keeps both fragments alive whichever page is shown.
        viewPager.offscreenPageLimit = 2

        initMagicIndicator7()

        updateCartCount()

        // The tap closes this screen and opens MainActivity with the "go_to_cart" action.
        findViewById<MoveView>(R.id.moveView_cart).setOnClickListener(View.OnClickListener {
            if (!isFinishing) finish()
            val intent = Intent(this@ShopBuyActivity, MainActivity::class.java)
            intent.action = "go_to_cart"
            startActivity(intent)
        })

    }

    /**
     * The badge shows the total quantity, not the number of rows: rows with counts 2 and 3 show
     * "5". A sum of zero hides the badge with INVISIBLE, so it keeps its layout space.
     */
    fun updateCartCount() {
        var count = 0
        ShoppingCartDao.queryAll().forEach { count += it.product_count }
        if (count > 0) {
            findViewById<TextView>(R.id.tv_cat_red_dot).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cat_red_dot).text = count.toString()
        } else findViewById<TextView>(R.id.tv_cat_red_dot).visibility = View.INVISIBLE
    }

    /**
     * 初始化轮播图
     */
    fun initBanner() {
        banner.setBannerStyle(1)
        // 加载imageView
        banner.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                Glide.with(context).load(path).apply(RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)).into(imageView)
            }
        })

        val shopBanner = BannerDao.getShopBanner()
        // With no stored banners, only the image loader is set and no images are given.
        if (shopBanner.isEmpty()) return
        // Entries whose image address is JSON null are left out. The banners shown are
        // index-aligned with their images and so with the click position.
        val shownBanners = shopBanner.filter { !it.imgUrl.isJsonNull() }
        val bannerUrls = shownBanners.map { it.imgUrl!! }

        banner.setImages(bannerUrls)
        banner.setBannerAnimation(Transformer.Default)

        // One empty title is added per image, so the title list is as long as the image list.
        val bannerTitle = ArrayList<String>(bannerUrls.size)
        repeat(bannerUrls.size) { bannerTitle.add("") }

        banner.setBannerTitles(bannerTitle)
        // Pages switch every 2000 ms.
        banner.setDelayTime(2000)//设置轮播时间
        banner.isAutoPlay(true)
        banner.setIndicatorGravity(6)

        banner.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {//设置轮播图的点击事件
                val bundle = Bundle()
                // Tapping a banner with a JSON-null link does nothing; otherwise its link is
                // passed to the web view under the "url" key.
                if (!shownBanners[position].linkAddress.isJsonNull()) {
                    bundle.putString("url", shownBanners[position].linkAddress)
                    val intent = Intent(mContext, X5CommWebViewActivity::class.java)
                    intent.putExtras(bundle)
                    this@ShopBuyActivity.startActivity(intent)
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Auto-play runs only between onStart and onStop, so it pauses while the screen is hidden.
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }

    /**
     * 动态指示器
     */
    private fun initMagicIndicator7() {
        val magicIndicator = findViewById<MagicIndicator>(R.id.magic_indicator7) as MagicIndicator
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"))
        val commonNavigator = CommonNavigator(this)
        // The pivot of 0.65 sets where the selected tab settles when the tab strip scrolls.
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return categoryTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorFlipPagerTitleView = ColorFlipPagerTitleView(context)
                colorFlipPagerTitleView.text = categoryTitles[index]
                colorFlipPagerTitleView.normalColor = Color.parseColor("#666666")
                colorFlipPagerTitleView.selectedColor = Color.parseColor("#333333")
                // Tapping a tab changes the page; the ViewPagerHelper.bind call below sends page
                // scrolls back to the indicator.
                colorFlipPagerTitleView.setOnClickListener { viewPager.currentItem = index }
                return colorFlipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws a 20dp line under each tab whatever the title width. The 3dp
                // radius is half of the 6dp height, so the ends are fully rounded.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 6.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 20.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#FFD900"))
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    /**
     * Activity layout id
     */
    override fun setLayout(): Int {
        // BaseActivity inflates this layout, and the BindView fields resolve against it.
        return R.layout.activity_shop_magic_sticky
    }

}
