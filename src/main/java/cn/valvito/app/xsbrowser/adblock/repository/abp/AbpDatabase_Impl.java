/*
 * Room database over the single table abp. The open helper creates the table on a first open and
 * drops it when Room rebuilds the schema. On each open it hands the connection to Room and starts
 * invalidation tracking. abpDao returns one DAO bound to this database.
 */
package cn.valvito.app.xsbrowser.adblock.repository.abp;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * AbpDatabase as Room's annotation processor would generate it (the build runs no processor):
 * the one table `abp`, created on first open.
 */
public final class AbpDatabase_Impl extends AbpDatabase {
  private volatile AbpDao _abpDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // entityKey is the primary key, which is what lets the DAO's INSERT OR REPLACE overwrite a
        // list stored under the same key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `abp` (`entityKey` TEXT NOT NULL, `url` TEXT NOT NULL, `lastUpdate` INTEGER NOT NULL, PRIMARY KEY(`entityKey`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `abp`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Set first so the invalidation tracker initialised next works on this connection.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "abp-1");
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build());
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "abp");
  }

  @Override
  public void clearAllTables() {
    // Deletes the rows but keeps the table.
    getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `abp`");
  }

  @Override
  public AbpDao abpDao() {
    // Made on the first call and reused after that.
    if (_abpDao == null) {
      _abpDao = new AbpDao_Impl(this);
    }
    return _abpDao;
  }
}
