/*
 * Loads a shop's menu from the server by shop id and publishes it through the shared
 * ShopCommodityBean.instance holder instead of returning it. The view is linked to this presenter
 * when the presenter is built, then calls getDataFromServer. Only a 200 answer calls showUI on the
 * view, and by then the shared data and the last shop's name and address in preferences are
 * already updated.
 */
package com.galralor.portal.presenter

import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.galralor.portal.application.API
import com.galralor.portal.application.BasePresenterImp
import com.galralor.portal.application.SPreferHelper
import com.galralor.portal.bean.ShopCommodityBean
import com.galralor.portal.contract.ShopContract
import com.galralor.portal.utils.quiet
import okhttp3.Call
import okhttp3.Response

class ShopPresenter(val view: ShopContract.IView): BasePresenterImp<ShopContract.IView>(view), ShopContract.IPresenter {

    init {
        view.presenter = this
    }

    override fun getDataFromServer(shopId: String) {
        OkGo.post<String>(API.getUrl("shop/qrCodeScan"))
                .addInterceptor(HttpLoggingInterceptor("获取店铺菜单").quiet())
                .params("id", shopId)
                .execute(object : StringCallback() {
                    override fun onSuccess(t: String?, call: Call?, response: Response?) {
                        try {
                            val bean = Gson().fromJson(t, ShopCommodityBean::class.java)
                            // Any code other than 200 clears the shared data and does not call
                            // showUI, so the view keeps whatever it last drew.
                            if (bean.errorCode != 200) {
                                ShopCommodityBean.instance.data = null
                            }else {
                                ShopCommodityBean.instance.data = bean.data
                                // The last shop's address and name are saved before showUI runs,
                                // and they become null when the answer has no shop.
                                SPreferHelper.getInstance().lastShopAddress = bean.data?.shop?.shopAddress
                                SPreferHelper.getInstance().lastShopName = bean.data?.shop?.shopName
                                view.showUI()
                            }
                        }catch (e: Exception) {
                            // An unreadable answer clears the shared data too, as a non-200 code does.
                            ShopCommodityBean.instance.data = null
                            e.printStackTrace()
                        }
                    }
                })
    }
}
