/*
 * Stores one shopping-cart line as an ObjectBox entity, keyed by _id and tagged with the shop it
 * belongs to.
 */
package com.galralor.portal.db;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class ShoppingCartEntity {

    @Id
    public long _id;

    // 主表字段
    public String shop_id; // 区别门店的id
    public String sku_id;
    public String product_id;
    public String product_name;
    public int product_count;
    public float product_unit_price;
    public float product_unit_old_price;
    /**
     * Kept as its own column alongside product_count and product_unit_price.
     */
    public float product_total_prices;
    public String product_specs;
    public int  activityType; // 活动类型

}
