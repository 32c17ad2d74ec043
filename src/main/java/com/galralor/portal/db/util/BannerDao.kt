/*
 * Saves and removes banner lists in ObjectBox and reads them back by page type, matching the type
 * field against the fixed keys "shop" and "home".
 */
package com.galralor.portal.db.util

import com.galralor.portal.application.MyApplication
import com.galralor.portal.db.BannerEntity
import com.galralor.portal.db.BannerEntity_
import io.objectbox.query.QueryBuilder

object BannerDao {
    private val box = MyApplication.getInstance().mBoxStore.boxFor(BannerEntity::class.java)

    fun put(banners: List<BannerEntity>) {
        box.put(banners)
    }

    fun remove(banners: List<BannerEntity>) {
        box.remove(banners)
    }

    fun query(): QueryBuilder<BannerEntity> {
        return box.query()
    }

    /**
     * A banner whose type is null or any other string never appears here or in the home list; with
     * no match the result is an empty list.
     */
    fun getShopBanner(): MutableList<BannerEntity> {
        return query()
                .equal(BannerEntity_.type, "shop")
                .build()
                .find()
    }

    fun getHomeBanner(): MutableList<BannerEntity> {
        return query()
                .equal(BannerEntity_.type, "home")
                .build()
                .find()
    }
}
