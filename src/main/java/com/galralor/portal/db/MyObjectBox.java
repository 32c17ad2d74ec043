/*
 * Builds the ObjectBox store configuration in two parts. builder registers the EntityInfo
 * singletons for four entities, and getModel encodes a binary model describing each entity and
 * property by id and type. The ids in getModel are the same ones the EntityInfo classes use:
 * AddressEntity is entity 2 and BannerEntity is entity 5 in both places, with matching property
 * ids. Changing an entity therefore means keeping both sides in step.
 */
package com.galralor.portal.db;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /** Creates a BoxStoreBuilder with all entities of the model registered. */
    public static BoxStoreBuilder builder() {
        // The binary model goes in first; each entity call below then adds the matching Java-side
        // info.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(AddressEntity_.__INSTANCE);
        builder.entity(ShoppingCartEntity_.__INSTANCE);
        builder.entity(UserEntity_.__INSTANCE);
        builder.entity(BannerEntity_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // This pair repeats the id and long of BannerEntity's own id call below, the highest
        // entity id in this model.
        modelBuilder.lastEntityId(5, 4793799318924120047L);
        // Both are zero because no entity in this model declares an index or a relation.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AddressEntity");
        // lastPropertyId repeats the id pair of updateTime, the highest property id of this
        // entity; each entity below follows the same pattern.
        entityBuilder.id(2, 2002107289410078446L).lastPropertyId(13, 3093839408345715215L);
        entityBuilder.flags(1);
        // The second argument follows the field's Java type in the entity classes: 6 for the long
        // _id, 9 for String, 5 for int, 1 for boolean and 7 for float. flags(1) appears only on
        // _id properties.
        entityBuilder.property("_id", 6).id(1, 1315210246784843334L).flags(1);
        entityBuilder.property("userId", 9).id(2, 8196499854318165286L);
        entityBuilder.property("addressId", 9).id(3, 3732272216072265704L);
        entityBuilder.property("contactName", 9).id(4, 8976728165396346453L);
        // flags(4) is set on every non-key property of primitive type in this model and on none of
        // the String ones.
        entityBuilder.property("contactSex", 5).id(5, 1867942280343952894L).flags(4);
        entityBuilder.property("contactPhone", 9).id(6, 7060880594030785754L);
        entityBuilder.property("contactAddress", 9).id(7, 1318121744608396738L);
        entityBuilder.property("contactAddressNum", 9).id(8, 34548378191161059L);
        entityBuilder.property("contactLabel", 5).id(9, 6409152584156088131L).flags(4);
        entityBuilder.property("defaultAddress", 5).id(10, 438964556205541496L).flags(4);
        entityBuilder.property("isDelete", 1).id(11, 7756506004311518328L).flags(4);
        entityBuilder.property("createTime", 9).id(12, 4724532091409440753L);
        entityBuilder.property("updateTime", 9).id(13, 3093839408345715215L);
        entityBuilder.entityDone();

        ModelBuilder.EntityBuilder entityBuilder2 = modelBuilder.entity("ShoppingCartEntity");
        entityBuilder2.id(3, 5049520241482679761L).lastPropertyId(11, 79140768237928782L);
        entityBuilder2.flags(1);
        entityBuilder2.property("_id", 6).id(1, 608171127384014564L).flags(1);
        entityBuilder2.property("shop_id", 9).id(2, 2960809043700643615L);
        entityBuilder2.property("sku_id", 9).id(3, 3599064580257254746L);
        // Property ids do not follow field order here: product_id is listed fourth but carries id
        // 10, and activityType carries 11, the highest id for this entity.
        entityBuilder2.property("product_id", 9).id(10, 5046479601835387526L);
        entityBuilder2.property("product_name", 9).id(4, 3655905368142688118L);
        entityBuilder2.property("product_count", 5).id(5, 4694189317563348939L).flags(4);
        entityBuilder2.property("product_unit_price", 7).id(6, 4518231201234459830L).flags(4);
        entityBuilder2.property("product_unit_old_price", 7).id(7, 6656280523684874536L).flags(4);
        entityBuilder2.property("product_total_prices", 7).id(8, 4303506554879833634L).flags(4);
        entityBuilder2.property("product_specs", 9).id(9, 690115115323373935L);
        entityBuilder2.property("activityType", 5).id(11, 79140768237928782L).flags(4);
        entityBuilder2.entityDone();

        ModelBuilder.EntityBuilder entityBuilder3 = modelBuilder.entity("UserEntity");
        // Property ids here run from 1 to 23 with 16 unused; lastPropertyId names 23, the id of
        // token.
        entityBuilder3.id(1, 1063167685330050024L).lastPropertyId(23, 7284177995324335531L);
        entityBuilder3.flags(1);
        entityBuilder3.property("_id", 6).id(1, 4097975678078338176L).flags(1);
        entityBuilder3.property("phone", 9).id(2, 2261003583648391711L);
        entityBuilder3.property("userId", 9).id(3, 3817788287292444726L);
        entityBuilder3.property("nickName", 9).id(4, 1410197046620585178L);
        entityBuilder3.property("realName", 9).id(5, 1386166766925074922L);
        entityBuilder3.property("email", 9).id(6, 8522361537285959345L);
        entityBuilder3.property("avatar", 9).id(7, 3454331888547726780L);
        entityBuilder3.property("sex", 5).id(8, 5774399214360057933L).flags(4);
        entityBuilder3.property("wechatOpenid", 9).id(9, 174953709137098630L);
        entityBuilder3.property("qqOpenid", 9).id(10, 6195358772870579967L);
        entityBuilder3.property("alipayOpenid", 9).id(11, 8490795224853617867L);
        entityBuilder3.property("score", 8).id(12, 5538740088115127767L).flags(4);
        entityBuilder3.property("signature", 9).id(13, 5412282330430476959L);
        entityBuilder3.property("userLevel", 5).id(14, 5206832674844309106L).flags(4);
        entityBuilder3.property("loginState", 5).id(15, 6527327685082934643L).flags(4);
        entityBuilder3.property("deviceIdentifier", 9).id(17, 3712261441712845058L);
        entityBuilder3.property("lastLoginIp", 9).id(18, 1919207130765851109L);
        entityBuilder3.property("isNewUser", 1).id(19, 8073102785297277304L).flags(4);
        entityBuilder3.property("isDelete", 1).id(20, 9183494754561080724L).flags(4);
        entityBuilder3.property("createTime", 9).id(21, 4294502066997735894L);
        entityBuilder3.property("updateTime", 9).id(22, 6586313568630723775L);
        entityBuilder3.property("token", 9).id(23, 7284177995324335531L);
        entityBuilder3.entityDone();

        ModelBuilder.EntityBuilder entityBuilder4 = modelBuilder.entity("BannerEntity");
        // BannerEntity's id pair is the same one passed to lastEntityId above.
        entityBuilder4.id(5, 4793799318924120047L).lastPropertyId(5, 5097366337708708101L);
        entityBuilder4.property("_id", 6).id(1, 8016856657145204830L).flags(1);
        entityBuilder4.property("type", 9).id(2, 3840836763703876674L);
        entityBuilder4.property("imgUrl", 9).id(3, 4438389757679044782L);
        entityBuilder4.property("activityName", 9).id(4, 9099540918725056435L);
        entityBuilder4.property("linkAddress", 9).id(5, 5097366337708708101L);
        entityBuilder4.entityDone();

        // Returns the serialized model bytes that builder() passes to the BoxStoreBuilder
        // constructor.
        return modelBuilder.build();
    }
}
