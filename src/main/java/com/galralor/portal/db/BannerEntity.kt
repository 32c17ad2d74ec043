/*
 * ObjectBox entity for one banner, holding the page type that decides where it is shown, its
 * image, activity name and click-through link.
 */
package com.galralor.portal.db

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class BannerEntity(
        @Id
        var _id: Long = 0,
        val type: String? = null,//banner所属页面，首页、商店
        val imgUrl: String? = null,//图片地址
        val activityName: String? = null,//活动名称
        val linkAddress: String? = null//点击banner后跳转的地址
)
