/*
 * Fills the shop info pane from the shop part of ShopCommodityBean and handles taps on its rows.
 * update leaves the views untouched while no shop data is loaded.
 */
package com.galralor.portal.ui.fragment.shop

import android.content.Intent
import android.net.Uri
import android.view.View
import butterknife.OnClick
import com.galralor.portal.R
import com.galralor.portal.bean.ShopCommodityBean
import com.galralor.portal.ui.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_right_shop_info.*

class RightShopInfoFragment : BaseFragment() {

    override fun setLayout(): Int {
        return R.layout.fragment_right_shop_info
    }

    override fun init() {
    }

    fun update() {
        val shop = ShopCommodityBean.instance.data?.shop ?: return
        tv_address.text = shop.shopAddress
        tv_business_hours.text = shop.mondayToFridayBusinessTime
        tv_shop_tel.text = shop.shopTelephone
    }

    @OnClick(R.id.ll_shop_tel, R.id.ll_food__security)
    fun onClick(v: View) {
        // A blank number sends no intent. ACTION_DIAL only opens the dialer prefilled with the
        // shown number; it places no call.
        if (v.id == R.id.ll_shop_tel && !tv_shop_tel.text.isBlank()) {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${tv_shop_tel.text}"))
            startActivity(intent)
        }
    }
}
