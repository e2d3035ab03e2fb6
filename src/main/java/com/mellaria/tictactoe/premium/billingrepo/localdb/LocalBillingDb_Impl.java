/*
 * Room calls these hooks itself when the database is first used; the app touches only the DAO
 * getters and, if it chooses, clearAllTables. The open helper's callbacks build the tables on a
 * new file, and drop them when the schema is thrown away. On every open they attach the
 * invalidation tracker and compare each table with what its entity expects. The table and column
 * definitions here must agree with the entity classes and with the hash written into
 * room_master_table, or opening the database fails. The DAO getters build each DAO on first call
 * and return the same object afterwards.
 */
package com.mellaria.tictactoe.premium.billingrepo.localdb;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of LocalBillingDb, in the generated style of EntitlementsDao_Impl: the open
 * helper creates and checks the schema of every table, the invalidation tracker watches them all
 * for the LiveData queries, and each DAO is created once.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalBillingDb_Impl extends LocalBillingDb {
  // volatile so the unlocked check in purchaseDao sees a DAO fully built by another thread.
  private volatile PurchaseDao _purchaseDao;

  private volatile EntitlementsDao _entitlementsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 must equal the @Database version; the two hash arguments at the end are
    // compared with room_master_table on each open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // data holds the Purchase as text through the type converter; AUTOINCREMENT keeps a
        // deleted purchase's id from being reused.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `purchases` (`data` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // sku may be NULL, matching NoAds(false, null), and entitled stores the Boolean as 0 or 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `no_ads` (`entitled` INTEGER NOT NULL, `sku` TEXT, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Every pack table has the same two columns; its count column is the one BillingRepository
        // reads by table name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `premium_games_30` (`_countPremiumGames` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `premium_games_250` (`_countPremiumGames` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `premium_games_750` (`_countPremiumGames` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `premium_games_2000` (`_countPremiumGames` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `premium_games_5000` (`_countPremiumGames` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `premium_games_15000` (`_countPremiumGames` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `premium_games_100000` (`_countPremiumGames` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Room's own table: the identity hash tells a later open whether the schema is this one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '77fa133e1ed8a5236b147291bec8342d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Erases every table, so cached purchases and uncredited pack counts are lost before the
        // callbacks hear of it.
        _db.execSQL("DROP TABLE IF EXISTS `purchases`");
        _db.execSQL("DROP TABLE IF EXISTS `no_ads`");
        _db.execSQL("DROP TABLE IF EXISTS `premium_games_30`");
        _db.execSQL("DROP TABLE IF EXISTS `premium_games_250`");
        _db.execSQL("DROP TABLE IF EXISTS `premium_games_750`");
        _db.execSQL("DROP TABLE IF EXISTS `premium_games_2000`");
        _db.execSQL("DROP TABLE IF EXISTS `premium_games_5000`");
        _db.execSQL("DROP TABLE IF EXISTS `premium_games_15000`");
        _db.execSQL("DROP TABLE IF EXISTS `premium_games_100000`");
        // mCallbacks is null when the builder added no callbacks.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs once, when the file is first created, after createAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is usable from here on, and the tracker sets up its triggers on it.
        mDatabase = _db;
        // The tracker must be set up here, before any query, or LiveData observers would miss
        // changes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Only triggers for full-text tables are dropped, and this schema declares none.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Each table found in the file must match the entity it stands for, column by column.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The Column arguments are name, type, not-null, primary-key position and default;
        // position 1 marks id as the sole key column and 0 the others.
        final HashMap<String, TableInfo.Column> _columnsPurchases = new HashMap<String, TableInfo.Column>(2);
        _columnsPurchases.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchases.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPurchases = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPurchases = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPurchases = new TableInfo("purchases", _columnsPurchases, _foreignKeysPurchases, _indicesPurchases);
        // TableInfo.read takes the live columns, keys and indices from SQLite, and equals compares
        // them with the expected table.
        final TableInfo _existingPurchases = TableInfo.read(_db, "purchases");
        if (! _infoPurchases.equals(_existingPurchases)) {
          // The first mismatching table stops validation, and the message puts the expected layout
          // beside the one found.
          return new RoomOpenHelper.ValidationResult(false, "purchases(com.mellaria.tictactoe.premium.billingrepo.localdb.CachedPurchase).\n"
                  + " Expected:\n" + _infoPurchases + "\n"
                  + " Found:\n" + _existingPurchases);
        }
        final HashMap<String, TableInfo.Column> _columnsNoAds = new HashMap<String, TableInfo.Column>(3);
        _columnsNoAds.put("entitled", new TableInfo.Column("entitled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // sku is marked nullable here, so a row with no product passes.
        _columnsNoAds.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoAds.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNoAds = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNoAds = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNoAds = new TableInfo("no_ads", _columnsNoAds, _foreignKeysNoAds, _indicesNoAds);
        final TableInfo _existingNoAds = TableInfo.read(_db, "no_ads");
        if (! _infoNoAds.equals(_existingNoAds)) {
          return new RoomOpenHelper.ValidationResult(false, "no_ads(com.mellaria.tictactoe.premium.billingrepo.localdb.NoAds).\n"
                  + " Expected:\n" + _infoNoAds + "\n"
                  + " Found:\n" + _existingNoAds);
        }
        // The seven pack tables are checked the same way, in the order of the @Database entities.
        final HashMap<String, TableInfo.Column> _columnsPremiumGames30 = new HashMap<String, TableInfo.Column>(2);
        _columnsPremiumGames30.put("_countPremiumGames", new TableInfo.Column("_countPremiumGames", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPremiumGames30.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPremiumGames30 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPremiumGames30 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPremiumGames30 = new TableInfo("premium_games_30", _columnsPremiumGames30, _foreignKeysPremiumGames30, _indicesPremiumGames30);
        final TableInfo _existingPremiumGames30 = TableInfo.read(_db, "premium_games_30");
        if (! _infoPremiumGames30.equals(_existingPremiumGames30)) {
          return new RoomOpenHelper.ValidationResult(false, "premium_games_30(com.mellaria.tictactoe.premium.billingrepo.localdb.PremiumGames30).\n"
                  + " Expected:\n" + _infoPremiumGames30 + "\n"
                  + " Found:\n" + _existingPremiumGames30);
        }
        final HashMap<String, TableInfo.Column> _columnsPremiumGames250 = new HashMap<String, TableInfo.Column>(2);
        _columnsPremiumGames250.put("_countPremiumGames", new TableInfo.Column("_countPremiumGames", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPremiumGames250.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPremiumGames250 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPremiumGames250 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPremiumGames250 = new TableInfo("premium_games_250", _columnsPremiumGames250, _foreignKeysPremiumGames250, _indicesPremiumGames250);
        final TableInfo _existingPremiumGames250 = TableInfo.read(_db, "premium_games_250");
        if (! _infoPremiumGames250.equals(_existingPremiumGames250)) {
          return new RoomOpenHelper.ValidationResult(false, "premium_games_250(com.mellaria.tictactoe.premium.billingrepo.localdb.PremiumGames250).\n"
                  + " Expected:\n" + _infoPremiumGames250 + "\n"
                  + " Found:\n" + _existingPremiumGames250);
        }
        final HashMap<String, TableInfo.Column> _columnsPremiumGames750 = new HashMap<String, TableInfo.Column>(2);
        _columnsPremiumGames750.put("_countPremiumGames", new TableInfo.Column("_countPremiumGames", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPremiumGames750.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPremiumGames750 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPremiumGames750 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPremiumGames750 = new TableInfo("premium_games_750", _columnsPremiumGames750, _foreignKeysPremiumGames750, _indicesPremiumGames750);
        final TableInfo _existingPremiumGames750 = TableInfo.read(_db, "premium_games_750");
        if (! _infoPremiumGames750.equals(_existingPremiumGames750)) {
          return new RoomOpenHelper.ValidationResult(false, "premium_games_750(com.mellaria.tictactoe.premium.billingrepo.localdb.PremiumGames750).\n"
                  + " Expected:\n" + _infoPremiumGames750 + "\n"
                  + " Found:\n" + _existingPremiumGames750);
        }
        final HashMap<String, TableInfo.Column> _columnsPremiumGames2000 = new HashMap<String, TableInfo.Column>(2);
        _columnsPremiumGames2000.put("_countPremiumGames", new TableInfo.Column("_countPremiumGames", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPremiumGames2000.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPremiumGames2000 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPremiumGames2000 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPremiumGames2000 = new TableInfo("premium_games_2000", _columnsPremiumGames2000, _foreignKeysPremiumGames2000, _indicesPremiumGames2000);
        final TableInfo _existingPremiumGames2000 = TableInfo.read(_db, "premium_games_2000");
        if (! _infoPremiumGames2000.equals(_existingPremiumGames2000)) {
          return new RoomOpenHelper.ValidationResult(false, "premium_games_2000(com.mellaria.tictactoe.premium.billingrepo.localdb.PremiumGames2000).\n"
                  + " Expected:\n" + _infoPremiumGames2000 + "\n"
                  + " Found:\n" + _existingPremiumGames2000);
        }
        final HashMap<String, TableInfo.Column> _columnsPremiumGames5000 = new HashMap<String, TableInfo.Column>(2);
        _columnsPremiumGames5000.put("_countPremiumGames", new TableInfo.Column("_countPremiumGames", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPremiumGames5000.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPremiumGames5000 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPremiumGames5000 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPremiumGames5000 = new TableInfo("premium_games_5000", _columnsPremiumGames5000, _foreignKeysPremiumGames5000, _indicesPremiumGames5000);
        final TableInfo _existingPremiumGames5000 = TableInfo.read(_db, "premium_games_5000");
        if (! _infoPremiumGames5000.equals(_existingPremiumGames5000)) {
          return new RoomOpenHelper.ValidationResult(false, "premium_games_5000(com.mellaria.tictactoe.premium.billingrepo.localdb.PremiumGames5000).\n"
                  + " Expected:\n" + _infoPremiumGames5000 + "\n"
                  + " Found:\n" + _existingPremiumGames5000);
        }
        final HashMap<String, TableInfo.Column> _columnsPremiumGames15000 = new HashMap<String, TableInfo.Column>(2);
        _columnsPremiumGames15000.put("_countPremiumGames", new TableInfo.Column("_countPremiumGames", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPremiumGames15000.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPremiumGames15000 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPremiumGames15000 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPremiumGames15000 = new TableInfo("premium_games_15000", _columnsPremiumGames15000, _foreignKeysPremiumGames15000, _indicesPremiumGames15000);
        final TableInfo _existingPremiumGames15000 = TableInfo.read(_db, "premium_games_15000");
        if (! _infoPremiumGames15000.equals(_existingPremiumGames15000)) {
          return new RoomOpenHelper.ValidationResult(false, "premium_games_15000(com.mellaria.tictactoe.premium.billingrepo.localdb.PremiumGames15000).\n"
                  + " Expected:\n" + _infoPremiumGames15000 + "\n"
                  + " Found:\n" + _existingPremiumGames15000);
        }
        final HashMap<String, TableInfo.Column> _columnsPremiumGames100000 = new HashMap<String, TableInfo.Column>(2);
        _columnsPremiumGames100000.put("_countPremiumGames", new TableInfo.Column("_countPremiumGames", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPremiumGames100000.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPremiumGames100000 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPremiumGames100000 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPremiumGames100000 = new TableInfo("premium_games_100000", _columnsPremiumGames100000, _foreignKeysPremiumGames100000, _indicesPremiumGames100000);
        final TableInfo _existingPremiumGames100000 = TableInfo.read(_db, "premium_games_100000");
        if (! _infoPremiumGames100000.equals(_existingPremiumGames100000)) {
          return new RoomOpenHelper.ValidationResult(false, "premium_games_100000(com.mellaria.tictactoe.premium.billingrepo.localdb.PremiumGames100000).\n"
                  + " Expected:\n" + _infoPremiumGames100000 + "\n"
                  + " Found:\n" + _existingPremiumGames100000);
        }
        // Reached only when all nine tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "77fa133e1ed8a5236b147291bec8342d", "77fa133e1ed8a5236b147291bec8342d");
    // The file name comes from the Room builder, which BillingRepository gives as its database
    // name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory is whatever the builder set, framework SQLite by default.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no full-text shadow tables and no database views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Listing all nine tables lets a write to any of them re-run the LiveData queries reading it,
    // such as an entitlement row after a credit.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "purchases", "no_ads", "premium_games_30", "premium_games_250", "premium_games_750", "premium_games_2000", "premium_games_5000", "premium_games_15000", "premium_games_100000");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the work blocks on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The nine deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `purchases`");
      _db.execSQL("DELETE FROM `no_ads`");
      _db.execSQL("DELETE FROM `premium_games_30`");
      _db.execSQL("DELETE FROM `premium_games_250`");
      _db.execSQL("DELETE FROM `premium_games_750`");
      _db.execSQL("DELETE FROM `premium_games_2000`");
      _db.execSQL("DELETE FROM `premium_games_5000`");
      _db.execSQL("DELETE FROM `premium_games_15000`");
      _db.execSQL("DELETE FROM `premium_games_100000`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after the transaction ends, even on failure; VACUUM is
      // skipped while the connection is still inside an outer transaction, where SQLite refuses
      // it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Both DAOs' converter lists are handed over so Room can check that every converter they need
    // was supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PurchaseDao.class, PurchaseDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EntitlementsDao.class, EntitlementsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migrations at version 1, so this set and the list below are empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public PurchaseDao purchaseDao() {
    // Returns without locking once the DAO exists; the lock below is taken only on first use.
    if (_purchaseDao != null) {
      return _purchaseDao;
    } else {
      synchronized(this) {
        // Rechecked under the lock, so racing threads share one PurchaseDao_Impl.
        if(_purchaseDao == null) {
          _purchaseDao = new PurchaseDao_Impl(this);
        }
        return _purchaseDao;
      }
    }
  }

  @Override
  public EntitlementsDao entitlementsDao() {
    // Same double-checked creation as purchaseDao, with its own field.
    if (_entitlementsDao != null) {
      return _entitlementsDao;
    } else {
      synchronized(this) {
        if(_entitlementsDao == null) {
          _entitlementsDao = new EntitlementsDao_Impl(this);
        }
        return _entitlementsDao;
      }
    }
  }
}
