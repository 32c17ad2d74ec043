/*
 * Models a nested shop response: an envelope of msg and errorCode whose data holds one shop and a
 * list of categories, with each category holding its products and each product one spec object.
 * Every object-typed field starts null and every numeric or Boolean field starts at zero or false.
 * A consumer therefore walks data, then category, then productList, checking for null at each
 * level. The lazily built companion instance gives one shared object whose mutable fields every
 * caller sees and can change.
 */
package com.galralor.portal.bean

class ShopCommodityBean {
    companion object {
        /**
         * The SYNCHRONIZED mode takes a lock on first access, so only one ShopCommodityBean is
         * built here and every later read returns that same object.
         */
        val instance: ShopCommodityBean by lazy (LazyThreadSafetyMode.SYNCHRONIZED){
            ShopCommodityBean()
        }
    }

    var msg: String? = null
    var errorCode: Int = 0
    var data: DataBean? = null

    class DataBean {

        var shop: ShopBean? = null
        /**
         * Null and an empty list are different states, so code that iterates categories must
         * handle both.
         */
        var category: List<CategoryBean>? = null

        class ShopBean {

            var id: String? = null
            var userId: String? = null
            var brandId: String? = null
            var shopName: String? = null
            var bnusinessStartHours: String? = null
            var bnusinessEndHours: String? = null
            var businessStatus: Int = 0
            var mondayToFridayBusinessTime: String? = null
            var saturdayBusinessTime: String? = null
            var sundayBusinessTime: String? = null
            var shopImages: String? = null
            var storePhoneImg: String? = null
            var shopTelephone: String? = null
            var shopAddress: String? = null
            var businessLicenseImg: String? = null
            var foodSafetyLevelImg: String? = null
            var latitudeLongitude: String? = null
            var personIdCardImg: String? = null
            var auditStatus: Int = 0
            var createTime: String? = null
            var updateTime: String? = null
            /**
             * For a property named isDelete, Kotlin keeps isDelete as the JVM getter name and
             * generates setDelete as the setter.
             */
            var isDelete: Boolean = false
        }

        class CategoryBean {

            var id: String? = null
            var categoryName: String? = null
            var tagName: String? = null
            var parentId: String? = null
            var status: Int = 0
            var sortOrder: Int = 0
            var shopId: String? = null
            var createTime: String? = null
            var updateTime: String? = null
            var isDelete: Boolean = false
            var productList: List<ProductListBean>? = null

            class ProductListBean {
                var attributeList: String? = null
                var groupName: String? = null
                var id: String? = null
                var shopId: String? = null
                var productName: String? = null
                var subtitle: String? = null
                var mainImage: String? = null
                var subImages: String? = null
                var detail: String? = null
                var defaultSkuId: String? = null
                var tagName: String? = null
                var categoryId: String? = null
                var typeId: Int = 0
                var status: Int = 0
                var sortOrder: Int = 0
                var activityType: Int = 0
                var groupPosition: Int = 0
                var price: Float = 0f
                /**
                 * Typed Any?, so it can hold a value of any type, and readers must check its type
                 * before use.
                 */
                var stock: Any? = null
                var createTime: String? = null
                var updateTime: String? = null
                var isDelete: Boolean = false
                /**
                 * Each product holds one spec object, not a list.
                 */
                var productSpecs: ProductSpecsBean? = null

                class ProductSpecsBean {
                    var id: String? = null

                    var productId: String? = null

                    var productSpecs: String? = null

                    var productPrice: Float = 0f

                    var productPromotionPrice : Float = 0f


                    var productStock = 0

                    /**
                     * isDiscount and isPromotion are Int flags inferred from their 0 initializers,
                     * not Booleans.
                     */
                    var isDiscount = 0

                    var discount: Any? = null

                    var isPromotion = 0

                    var createTime: String? = null

                    var updateTime: String? = null

                    var isIsDelete: Boolean = false

                }
            }
        }
    }

}
