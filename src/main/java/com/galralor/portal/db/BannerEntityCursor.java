/*
 * Writes BannerEntity objects to the native cursor. With only four string properties and no
 * numbers besides the key, put needs a single collect call that both writes the strings and
 * returns the assigned id. Values are read through BannerEntity's getters rather than its fields.
 */
package com.galralor.portal.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity "BannerEntity".
 */
public final class BannerEntityCursor extends Cursor<BannerEntity> {
  private static final BannerEntity_.BannerEntityIdGetter ID_GETTER = BannerEntity_.__ID_GETTER;

  private final static int __ID_type = BannerEntity_.type.id;
  private final static int __ID_imgUrl = BannerEntity_.imgUrl.id;
  private final static int __ID_activityName = BannerEntity_.activityName.id;
  private final static int __ID_linkAddress = BannerEntity_.linkAddress.id;

  public BannerEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, BannerEntity_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(BannerEntity entity) {
    return ID_GETTER.getId(entity);
  }

  @SuppressWarnings("unchecked")
  @Override
  public final long put(BannerEntity entity) {
    String type = entity.getType();
    // A null value leaves the property id at 0 and the value unwritten, as in AddressEntityCursor.
    int __id1 = type != null ? __ID_type : 0;
    String imgUrl = entity.getImgUrl();
    int __id2 = imgUrl != null ? __ID_imgUrl : 0;
    String activityName = entity.getActivityName();
    int __id3 = activityName != null ? __ID_activityName : 0;
    String linkAddress = entity.getLinkAddress();
    int __id4 = linkAddress != null ? __ID_linkAddress : 0;

    // Passes flag 3 here, where AddressEntityCursor uses 1 and 2 on the first and last of its
    // chained calls, because this single call is both the first and the last.
    long __assignedId = collect400000(cursor, entity.get_id(), 3, __id1, type, __id2, imgUrl, __id3, activityName, __id4, linkAddress);
    // Stores the assigned id back through the setter so the caller's object carries its key.
    entity.set_id(__assignedId);
    return __assignedId;
  }

  @Internal
  static final class Factory implements CursorFactory<BannerEntity> {
    @Override
    public Cursor<BannerEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
        return new BannerEntityCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
