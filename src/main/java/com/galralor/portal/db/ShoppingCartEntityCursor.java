/*
 * Writes ShoppingCartEntity objects into an ObjectBox store. put spreads the entity's fields over
 * three native collect calls in a fixed order: the first is flagged as the start and the last as
 * the completion that returns the stored id. Property ids come from ShoppingCartEntity_, and the
 * nested Factory is how the store builds this cursor for a transaction.
 */
package com.galralor.portal.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class ShoppingCartEntityCursor extends Cursor<ShoppingCartEntity> {
    /**
     * Reading these constants loads ShoppingCartEntity_ first. put pairs each value with one of
     * these ids so the store knows which property the value fills.
     */
    private final static ShoppingCartEntity_.ShoppingCartEntityIdGetter ID_GETTER = ShoppingCartEntity_.__ID_GETTER;
    private final static int __ID_shop_id = ShoppingCartEntity_.shop_id.id;
    private final static int __ID_sku_id = ShoppingCartEntity_.sku_id.id;
    private final static int __ID_product_id = ShoppingCartEntity_.product_id.id;
    private final static int __ID_product_name = ShoppingCartEntity_.product_name.id;
    private final static int __ID_product_count = ShoppingCartEntity_.product_count.id;
    private final static int __ID_product_unit_price = ShoppingCartEntity_.product_unit_price.id;
    private final static int __ID_product_unit_old_price = ShoppingCartEntity_.product_unit_old_price.id;
    private final static int __ID_product_total_prices = ShoppingCartEntity_.product_total_prices.id;
    private final static int __ID_product_specs = ShoppingCartEntity_.product_specs.id;
    private final static int __ID_activityType = ShoppingCartEntity_.activityType.id;

    public ShoppingCartEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ShoppingCartEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ShoppingCartEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(ShoppingCartEntity entity) {
        String shop_id = entity.shop_id;
        // A null string is sent with property id 0, so the store skips that slot and writes
        // nothing for the property.
        int __id1 = shop_id != null ? __ID_shop_id : 0;
        String sku_id = entity.sku_id;
        int __id2 = sku_id != null ? __ID_sku_id : 0;
        String product_id = entity.product_id;
        int __id3 = product_id != null ? __ID_product_id : 0;
        String product_name = entity.product_name;
        int __id4 = product_name != null ? __ID_product_name : 0;

        // Flag 1 opens the put. The key is 0 here because the id is passed only with the
        // completing call.
        collect400000(cursor, 0, 1,
                __id1, shop_id, __id2, sku_id, __id3, product_id, __id4, product_name);
        String product_specs = entity.product_specs;
        int __id5 = product_specs != null ? __ID_product_specs : 0;

        // This middle call has flag 0. It carries product_specs, the two int fields in integer
        // slots and product_unit_price in a float slot; each pair whose id is 0 is an unused slot.
        collect313311(cursor, 0, 0,
                __id5, product_specs, 0, null, 0, null, 0, null,
                __ID_product_count, entity.product_count,
                __ID_activityType, entity.activityType,//活动类型
                0, 0, 0, 0, 0, 0, 0, 0,
                __ID_product_unit_price, entity.product_unit_price, 0, 0);

        // Flag 2 completes the put with entity._id as the key and carries the two remaining
        // floats. The return value is the id the store used, which is new if _id was 0.
        long __assignedId = collect002033(cursor, entity._id, 2,
                0, 0, 0, 0, __ID_product_unit_old_price, entity.product_unit_old_price, __ID_product_total_prices, entity.product_total_prices,
                0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back makes a later put of the same object update this record rather than
        // add another one.
        entity._id = __assignedId;
        return __assignedId;
    }
    @Internal
    static final class Factory implements CursorFactory<ShoppingCartEntity> {
        @Override
        public Cursor<ShoppingCartEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ShoppingCartEntityCursor(tx, cursor, boxStore);
        }
    }
}
