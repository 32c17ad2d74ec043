/*
 * Keeps shopping cart lines in ObjectBox, recomputing each line's total price before every save,
 * and offers removal by id, by list or all at once, plus lookups by sku id or of every line.
 */
package com.galralor.portal.db.util

import com.galralor.portal.application.MyApplication
import com.galralor.portal.db.ShoppingCartEntity
import com.galralor.portal.db.ShoppingCartEntity_
import com.galralor.portal.utils.bigMul
import io.objectbox.query.QueryBuilder

object ShoppingCartDao {
    private val box = MyApplication.getInstance().mBoxStore.boxFor(ShoppingCartEntity::class.java)
    fun put(cart: ShoppingCartEntity) {
        // The total is always rebuilt from unit price and count with bigMul here, so callers that
        // change the count only need to put the line again.
        cart.product_total_prices = cart.product_unit_price.bigMul(cart.product_count)
        box.put(cart)
    }

    fun remove(_id: Long) {
        box.remove(_id)
    }

    fun remove(products: List<ShoppingCartEntity>) {
        box.remove(products)
    }

    fun removeAll(){
        box.removeAll()
    }

    fun query(): QueryBuilder<ShoppingCartEntity> {
        return box.query()
    }

    /**
     * Returns null when no line has this sku id, otherwise the first match.
     */
    fun queryBySkuId(skuId: String): ShoppingCartEntity? {
        return query()
                .equal(ShoppingCartEntity_.sku_id, skuId)
                .build()
                .findFirst()
    }

    fun queryAll(): List<ShoppingCartEntity> {
        return box.all
    }
}
