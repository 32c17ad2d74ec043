/*
 * Fetches banner data over HTTP and rewrites the locally stored shop and home banner lists, then
 * notifies subclasses. run() only starts an asynchronous OkGo GET, so it returns before any data
 * arrives and the work happens in the StringCallback. The callback checks the body and errorCode,
 * then replaces the shop set and the home set in that order through BannerDao. Only when both
 * replacements finish does it call the overridable onSuccess() hook.
 */
package com.galralor.portal.runnable

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.galralor.portal.application.API
import com.galralor.portal.db.BannerEntity
import com.galralor.portal.db.util.BannerDao
import okhttp3.Call
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

open class LoadBannerRunnable :Runnable{
    override fun run() {
        this.loadBanners()
    }

    private fun loadBanners(){
        // execute() with a callback is asynchronous, so the result is handled later in onSuccess
        // or onError rather than on the thread that ran run().
        OkGo.get<String>(API.getUrl("banner/common"))
                .execute(object : StringCallback(){
                    override fun onSuccess(s: String?, call: Call?, response: Response?) {
                        try {
                            if (s == null || s.isEmpty()){
                                return
                            }
                            val result = JSONObject(s)
                            // getInt throws when errorCode is absent or not a number, and the
                            // catch below then ends processing without calling the hook.
                            if (result.getInt("errorCode") != 200){
                                return
                            }
                            val data = result.getJSONObject("data") ?: return
                            // getJSONArray throws when shopBanner is absent or not an array, so
                            // the catch skips the home section and the hook as well.
                            val shopBanner = data.getJSONArray("shopBanner")
                            if (shopBanner != null){
                                // The stored list is deleted and then emptied for reuse as the new
                                // list, so the old shop rows are fully replaced. For example, 3
                                // stored rows and 2 incoming leave exactly 2 stored.
                                val saveList = BannerDao.getShopBanner()
                                if (saveList.isNotEmpty()){
                                    BannerDao.remove(saveList)
                                    saveList.clear()
                                }
                                val len = shopBanner.length()
                                for (i in 0 until len){
                                    val item =  shopBanner.getJSONObject(i) ?: return
                                    val imgUrl = item.optString("imgUrl")
                                    val title = item.optString("activityName")
                                    val linkUrl = item.optString("linkAddress")
                                    // A missing field reads as "", which isJsonNull takes as
                                    // JSON null. type "shop" keeps these apart from home
                                    // banners in the same store.
                                    saveList.add(BannerEntity(imgUrl = imgUrl,activityName = title,linkAddress = linkUrl,type = "shop"))
                                }
                                // All shop rows are saved in one put call after the loop, so no
                                // partial batch is written on each iteration.
                                BannerDao.put(saveList)
                            }
                            val homeBanner = data.getJSONArray("homeBanner")
                            if (homeBanner != null){
                                // This mirrors the shop branch but only touches rows read through
                                // getHomeBanner, so the shop rows just written stay in place.
                                val saveList = BannerDao.getHomeBanner()
                                if (saveList.isNotEmpty()){
                                    BannerDao.remove(saveList)
                                    saveList.clear()
                                }
                                val len = homeBanner.length()
                                for (i in 0 until len){
                                    val item =  homeBanner.getJSONObject(i) ?: return
                                    val imgUrl = item.optString("imgUrl")
                                    val title = item.optString("activityName")
                                    val linkUrl = item.optString("linkAddress")
                                    saveList.add(BannerEntity(imgUrl = imgUrl,activityName = title,linkAddress = linkUrl,type = "home"))
                                }
                                BannerDao.put(saveList)
                            }
                            // This is reached only when both sections ran without throwing or
                            // returning early, so an override sees both stores already updated.
                            this@LoadBannerRunnable.onSuccess()
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }

                    // A failed request is only logged; stored banners stay as they were and the
                    // hook is not called.
                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        e?.printStackTrace()
                    }
                })
    }

    /**
     * Empty by default; subclasses override it to react once the stored banners have been
     * refreshed.
     */
    open fun onSuccess(){

    }
}
