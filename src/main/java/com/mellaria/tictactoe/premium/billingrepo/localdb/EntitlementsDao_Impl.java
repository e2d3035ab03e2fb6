/*
 * Maps eight tables, no_ads and seven premium_games_* count tables, onto typed insert, delete,
 * update and observe calls for a Room-managed SQLite database. The constructor builds one
 * insertion, one deletion and one update adapter per table. Each adapter pairs fixed SQL with a
 * bind step that copies entity getters into numbered parameters. Each typed write wraps its
 * adapter call in a transaction on the shared __db, while the two vararg methods put one
 * transaction around a default interface body. Reads return LiveData that reruns a LIMIT 1 query
 * whenever its table changes and maps the first row, or null, back into an entity.
 */
package com.mellaria.tictactoe.premium.billingrepo.localdb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EntitlementsDao_Impl implements EntitlementsDao {
  // Shared by every adapter, transaction and LiveData query below. Its invalidation tracker is
  // what lets a committed write to a table make the LiveData watching that table query again.
  private final RoomDatabase __db;

  // Insertion adapters, one per table. Each uses INSERT OR REPLACE, so inserting an entity that
  // collides with an existing row on a unique key overwrites that row instead of failing with a
  // constraint error.
  private final EntityInsertionAdapter<NoAds> __insertionAdapterOfNoAds;

  private final EntityInsertionAdapter<PremiumGames30> __insertionAdapterOfPremiumGames30;

  private final EntityInsertionAdapter<PremiumGames250> __insertionAdapterOfPremiumGames250;

  private final EntityInsertionAdapter<PremiumGames750> __insertionAdapterOfPremiumGames750;

  private final EntityInsertionAdapter<PremiumGames2000> __insertionAdapterOfPremiumGames2000;

  private final EntityInsertionAdapter<PremiumGames5000> __insertionAdapterOfPremiumGames5000;

  private final EntityInsertionAdapter<PremiumGames15000> __insertionAdapterOfPremiumGames15000;

  private final EntityInsertionAdapter<PremiumGames100000> __insertionAdapterOfPremiumGames100000;

  // Deletion adapters bind only the id, so a delete removes the row carrying that id no matter
  // what the entity's other fields hold.
  private final EntityDeletionOrUpdateAdapter<NoAds> __deletionAdapterOfNoAds;

  private final EntityDeletionOrUpdateAdapter<PremiumGames30> __deletionAdapterOfPremiumGames30;

  private final EntityDeletionOrUpdateAdapter<PremiumGames250> __deletionAdapterOfPremiumGames250;

  private final EntityDeletionOrUpdateAdapter<PremiumGames750> __deletionAdapterOfPremiumGames750;

  private final EntityDeletionOrUpdateAdapter<PremiumGames2000> __deletionAdapterOfPremiumGames2000;

  private final EntityDeletionOrUpdateAdapter<PremiumGames5000> __deletionAdapterOfPremiumGames5000;

  private final EntityDeletionOrUpdateAdapter<PremiumGames15000> __deletionAdapterOfPremiumGames15000;

  private final EntityDeletionOrUpdateAdapter<PremiumGames100000> __deletionAdapterOfPremiumGames100000;

  // Update adapters rewrite every column of the row whose id matches the entity's id. They never
  // create a row.
  private final EntityDeletionOrUpdateAdapter<NoAds> __updateAdapterOfNoAds;

  private final EntityDeletionOrUpdateAdapter<PremiumGames30> __updateAdapterOfPremiumGames30;

  private final EntityDeletionOrUpdateAdapter<PremiumGames250> __updateAdapterOfPremiumGames250;

  private final EntityDeletionOrUpdateAdapter<PremiumGames750> __updateAdapterOfPremiumGames750;

  private final EntityDeletionOrUpdateAdapter<PremiumGames2000> __updateAdapterOfPremiumGames2000;

  private final EntityDeletionOrUpdateAdapter<PremiumGames5000> __updateAdapterOfPremiumGames5000;

  private final EntityDeletionOrUpdateAdapter<PremiumGames15000> __updateAdapterOfPremiumGames15000;

  private final EntityDeletionOrUpdateAdapter<PremiumGames100000> __updateAdapterOfPremiumGames100000;

  // No SQL runs here. Each anonymous adapter only pairs the text from createQuery with a bind
  // method, and that statement is prepared and reused when a write method below first hands the
  // adapter an entity.
  public EntitlementsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Writes a NoAds row. Bind indices 1 to 3 follow the column list entitled, sku, id, so
    // reordering one side without the other would store values in the wrong columns.
    this.__insertionAdapterOfNoAds = new EntityInsertionAdapter<NoAds>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `no_ads` (`entitled`,`sku`,`id`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, NoAds value) {
        // SQLite has no boolean type, so entitled is stored as an integer. True binds 1 and false
        // binds 0, and getNoAds turns any nonzero value back into true.
        final int _tmp = value.getEntitled() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        // A null sku is written as SQL NULL through bindNull instead of being passed to
        // bindString. getNoAds turns it back into a Java null.
        if (value.getSku() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSku());
        }
        // The id is bound from the entity as given. With entitled true, sku null and id 1, the row
        // written is (1, NULL, 1), and it replaces any row it collides with.
        stmt.bindLong(3, value.getId());
      }
    };
    // The premium_games_* insert adapters share this two-column shape. Parameter 1 is the stored
    // count and parameter 2 the id, matching the column order in the INSERT text.
    this.__insertionAdapterOfPremiumGames30 = new EntityInsertionAdapter<PremiumGames30>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `premium_games_30` (`_countPremiumGames`,`id`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames30 value) {
        stmt.bindLong(1, value.get_countPremiumGames());
        stmt.bindLong(2, value.getId());
      }
    };
    // Same shape for premium_games_250; only the table name and entity type differ from the 30
    // variant.
    this.__insertionAdapterOfPremiumGames250 = new EntityInsertionAdapter<PremiumGames250>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `premium_games_250` (`_countPremiumGames`,`id`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames250 value) {
        stmt.bindLong(1, value.get_countPremiumGames());
        stmt.bindLong(2, value.getId());
      }
    };
    // premium_games_750 row: the count first, then the id, replaced on a key collision like the
    // others.
    this.__insertionAdapterOfPremiumGames750 = new EntityInsertionAdapter<PremiumGames750>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `premium_games_750` (`_countPremiumGames`,`id`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames750 value) {
        stmt.bindLong(1, value.get_countPremiumGames());
        stmt.bindLong(2, value.getId());
      }
    };
    // premium_games_2000 follows the same count-then-id binding.
    this.__insertionAdapterOfPremiumGames2000 = new EntityInsertionAdapter<PremiumGames2000>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `premium_games_2000` (`_countPremiumGames`,`id`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames2000 value) {
        stmt.bindLong(1, value.get_countPremiumGames());
        stmt.bindLong(2, value.getId());
      }
    };
    // premium_games_5000 follows the same count-then-id binding.
    this.__insertionAdapterOfPremiumGames5000 = new EntityInsertionAdapter<PremiumGames5000>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `premium_games_5000` (`_countPremiumGames`,`id`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames5000 value) {
        stmt.bindLong(1, value.get_countPremiumGames());
        stmt.bindLong(2, value.getId());
      }
    };
    // premium_games_15000 follows the same count-then-id binding.
    this.__insertionAdapterOfPremiumGames15000 = new EntityInsertionAdapter<PremiumGames15000>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `premium_games_15000` (`_countPremiumGames`,`id`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames15000 value) {
        stmt.bindLong(1, value.get_countPremiumGames());
        stmt.bindLong(2, value.getId());
      }
    };
    // Last insertion adapter, for premium_games_100000, with the same two parameters.
    this.__insertionAdapterOfPremiumGames100000 = new EntityInsertionAdapter<PremiumGames100000>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `premium_games_100000` (`_countPremiumGames`,`id`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames100000 value) {
        stmt.bindLong(1, value.get_countPremiumGames());
        stmt.bindLong(2, value.getId());
      }
    };
    // Deletes by id alone. A NoAds whose entitled or sku differ from the stored row still removes
    // it, and an id with no row deletes nothing without raising an error.
    this.__deletionAdapterOfNoAds = new EntityDeletionOrUpdateAdapter<NoAds>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `no_ads` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, NoAds value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // For the premium tables too, only the id matters. An entity with id 3 deletes the row with id
    // 3 whatever count it holds.
    this.__deletionAdapterOfPremiumGames30 = new EntityDeletionOrUpdateAdapter<PremiumGames30>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `premium_games_30` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames30 value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Single-parameter delete for premium_games_250, keyed on id.
    this.__deletionAdapterOfPremiumGames250 = new EntityDeletionOrUpdateAdapter<PremiumGames250>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `premium_games_250` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames250 value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Single-parameter delete for premium_games_750, keyed on id.
    this.__deletionAdapterOfPremiumGames750 = new EntityDeletionOrUpdateAdapter<PremiumGames750>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `premium_games_750` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames750 value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Single-parameter delete for premium_games_2000, keyed on id.
    this.__deletionAdapterOfPremiumGames2000 = new EntityDeletionOrUpdateAdapter<PremiumGames2000>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `premium_games_2000` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames2000 value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Single-parameter delete for premium_games_5000, keyed on id.
    this.__deletionAdapterOfPremiumGames5000 = new EntityDeletionOrUpdateAdapter<PremiumGames5000>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `premium_games_5000` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames5000 value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Single-parameter delete for premium_games_15000, keyed on id.
    this.__deletionAdapterOfPremiumGames15000 = new EntityDeletionOrUpdateAdapter<PremiumGames15000>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `premium_games_15000` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames15000 value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Last deletion adapter, for premium_games_100000, again binding only the id.
    this.__deletionAdapterOfPremiumGames100000 = new EntityDeletionOrUpdateAdapter<PremiumGames100000>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `premium_games_100000` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames100000 value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Updates the NoAds row in place. It uses the same boolean-to-integer and null-sku handling as
    // the insertion adapter, so a row written by either reads back the same way.
    this.__updateAdapterOfNoAds = new EntityDeletionOrUpdateAdapter<NoAds>(__db) {
      @Override
      protected String createQuery() {
        // With UPDATE OR ABORT, a constraint conflict makes the statement fail and throw instead
        // of being resolved. An id that matches no row updates nothing rather than inserting one.
        return "UPDATE OR ABORT `no_ads` SET `entitled` = ?,`sku` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, NoAds value) {
        final int _tmp = value.getEntitled() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        if (value.getSku() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSku());
        }
        stmt.bindLong(3, value.getId());
        // The id fills both SET id = ? and WHERE id = ?, so the key is rewritten to its own value.
        // With id 4 the statement ends in id = 4 WHERE id = 4, and the row keeps its key.
        stmt.bindLong(4, value.getId());
      }
    };
    // Premium updates take three parameters: the new count, the id for the SET clause, and the id
    // again for the WHERE clause.
    this.__updateAdapterOfPremiumGames30 = new EntityDeletionOrUpdateAdapter<PremiumGames30>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `premium_games_30` SET `_countPremiumGames` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames30 value) {
        stmt.bindLong(1, value.get_countPremiumGames());
        stmt.bindLong(2, value.getId());
        // Example: an entity with count 12 and id 1 binds 12, 1, 1. This overwrites the count of
        // row 1 and leaves its id as 1.
        stmt.bindLong(3, value.getId());
      }
    };
    // Three-parameter update for premium_games_250, same order as the 30 variant.
    this.__updateAdapterOfPremiumGames250 = new EntityDeletionOrUpdateAdapter<PremiumGames250>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `premium_games_250` SET `_countPremiumGames` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames250 value) {
        stmt.bindLong(1, value.get_countPremiumGames());
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getId());
      }
    };
    // Three-parameter update for premium_games_750, same order.
    this.__updateAdapterOfPremiumGames750 = new EntityDeletionOrUpdateAdapter<PremiumGames750>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `premium_games_750` SET `_countPremiumGames` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames750 value) {
        stmt.bindLong(1, value.get_countPremiumGames());
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getId());
      }
    };
    // Three-parameter update for premium_games_2000, same order.
    this.__updateAdapterOfPremiumGames2000 = new EntityDeletionOrUpdateAdapter<PremiumGames2000>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `premium_games_2000` SET `_countPremiumGames` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames2000 value) {
        stmt.bindLong(1, value.get_countPremiumGames());
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getId());
      }
    };
    // Three-parameter update for premium_games_5000, same order.
    this.__updateAdapterOfPremiumGames5000 = new EntityDeletionOrUpdateAdapter<PremiumGames5000>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `premium_games_5000` SET `_countPremiumGames` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames5000 value) {
        stmt.bindLong(1, value.get_countPremiumGames());
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getId());
      }
    };
    // Three-parameter update for premium_games_15000, same order.
    this.__updateAdapterOfPremiumGames15000 = new EntityDeletionOrUpdateAdapter<PremiumGames15000>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `premium_games_15000` SET `_countPremiumGames` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames15000 value) {
        stmt.bindLong(1, value.get_countPremiumGames());
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getId());
      }
    };
    // Last update adapter, for premium_games_100000. The count is followed by the id twice.
    this.__updateAdapterOfPremiumGames100000 = new EntityDeletionOrUpdateAdapter<PremiumGames100000>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `premium_games_100000` SET `_countPremiumGames` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PremiumGames100000 value) {
        stmt.bindLong(1, value.get_countPremiumGames());
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getId());
      }
    };
  }

  // Inserts one NoAds in its own transaction: begin, run the adapter, mark success, end. If the
  // adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the insert back
  // before the exception propagates to the caller.
  @Override
  public void insert(final NoAds noAds) {
    // Rejects a blocking call made from a coroutine context inherited from a suspending Room
    // transaction when this thread does not hold that transaction. The check runs before any
    // transaction opens, so a rejected call changes nothing.
    __db.assertNotSuspendingTransaction();
    // Room transactions nest. If the caller already holds one, this joins it, and the row is
    // committed only when the outermost transaction ends successfully.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNoAds.insert(noAds);
      // Reached only when the adapter returned normally. Marking success here is what lets
      // endTransaction commit.
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is closed even on failure; without it the transaction would
      // be left open on this connection.
      __db.endTransaction();
    }
  }

  // Same transaction wrapper as insert(NoAds), here for premium_games_30. All 24 typed write
  // methods in this class follow this pattern.
  @Override
  public void insert(final PremiumGames30 premiumGames30) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPremiumGames30.insert(premiumGames30);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Typed insert for premium_games_250 in its own transaction.
  @Override
  public void insert(final PremiumGames250 premiumGames250) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPremiumGames250.insert(premiumGames250);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Typed insert for premium_games_750 in its own transaction.
  @Override
  public void insert(final PremiumGames750 premiumGames750) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPremiumGames750.insert(premiumGames750);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Typed insert for premium_games_2000 in its own transaction.
  @Override
  public void insert(final PremiumGames2000 premiumGames2000) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPremiumGames2000.insert(premiumGames2000);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Typed insert for premium_games_5000 in its own transaction.
  @Override
  public void insert(final PremiumGames5000 premiumGames5000) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPremiumGames5000.insert(premiumGames5000);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Typed insert for premium_games_15000 in its own transaction.
  @Override
  public void insert(final PremiumGames15000 premiumGames15000) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPremiumGames15000.insert(premiumGames15000);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Last typed insert, for premium_games_100000, with the identical wrapper.
  @Override
  public void insert(final PremiumGames100000 premiumGames100000) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPremiumGames100000.insert(premiumGames100000);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes through handle, which binds the id, runs the DELETE and returns the number of rows
  // affected. This method does not return that count, so the caller gets no signal of whether a
  // row existed.
  @Override
  public void delete(final NoAds noAds) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNoAds.handle(noAds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Delete by id for premium_games_30, in its own transaction.
  @Override
  public void delete(final PremiumGames30 premiumGames30) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPremiumGames30.handle(premiumGames30);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Delete by id for premium_games_250, in its own transaction.
  @Override
  public void delete(final PremiumGames250 premiumGames250) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPremiumGames250.handle(premiumGames250);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Delete by id for premium_games_750, in its own transaction.
  @Override
  public void delete(final PremiumGames750 premiumGames750) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPremiumGames750.handle(premiumGames750);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Delete by id for premium_games_2000, in its own transaction.
  @Override
  public void delete(final PremiumGames2000 premiumGames2000) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPremiumGames2000.handle(premiumGames2000);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Delete by id for premium_games_5000, in its own transaction.
  @Override
  public void delete(final PremiumGames5000 premiumGames5000) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPremiumGames5000.handle(premiumGames5000);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Delete by id for premium_games_15000, in its own transaction.
  @Override
  public void delete(final PremiumGames15000 premiumGames15000) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPremiumGames15000.handle(premiumGames15000);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Delete by id for premium_games_100000, in its own transaction.
  @Override
  public void delete(final PremiumGames100000 premiumGames100000) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPremiumGames100000.handle(premiumGames100000);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates through handle. An entity whose id matches no row leaves the table unchanged and the
  // call still returns normally, so an update cannot stand in for the first insert.
  @Override
  public void update(final NoAds noAds) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNoAds.handle(noAds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Update of premium_games_30 by id. A conflict thrown by UPDATE OR ABORT skips the success mark
  // and rolls the transaction back.
  @Override
  public void update(final PremiumGames30 premiumGames30) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPremiumGames30.handle(premiumGames30);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Update of premium_games_250 by id, same rollback behaviour on failure.
  @Override
  public void update(final PremiumGames250 premiumGames250) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPremiumGames250.handle(premiumGames250);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Update of premium_games_750 by id, same rollback behaviour on failure.
  @Override
  public void update(final PremiumGames750 premiumGames750) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPremiumGames750.handle(premiumGames750);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Update of premium_games_2000 by id, same rollback behaviour on failure.
  @Override
  public void update(final PremiumGames2000 premiumGames2000) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPremiumGames2000.handle(premiumGames2000);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Update of premium_games_5000 by id, same rollback behaviour on failure.
  @Override
  public void update(final PremiumGames5000 premiumGames5000) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPremiumGames5000.handle(premiumGames5000);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Update of premium_games_15000 by id, same rollback behaviour on failure.
  @Override
  public void update(final PremiumGames15000 premiumGames15000) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPremiumGames15000.handle(premiumGames15000);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Update of premium_games_100000 by id, same rollback behaviour on failure.
  @Override
  public void update(final PremiumGames100000 premiumGames100000) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPremiumGames100000.handle(premiumGames100000);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Accepts any number of entitlement objects and runs the interface's default insert body on this
  // DAO inside one transaction. Writes that body makes on this database therefore commit or roll
  // back together.
  @Override
  public void insert(final Entitlement... entitlement) {
    // Unlike the typed writes, this method opens its transaction without calling
    // assertNotSuspendingTransaction first.
    __db.beginTransaction();
    try {
      // DefaultImpls holds the interface's default method body and receives this instance. Any
      // calls it makes back into the DAO reach the typed methods above, whose own begin/end pairs
      // nest inside this transaction.
      EntitlementsDao.DefaultImpls.insert(EntitlementsDao_Impl.this, entitlement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Update counterpart of the vararg insert. An exception from anywhere in the default body skips
  // setTransactionSuccessful, so all its changes on this database roll back.
  @Override
  public void update(final Entitlement... entitlement) {
    __db.beginTransaction();
    try {
      EntitlementsDao.DefaultImpls.update(EntitlementsDao_Impl.this, entitlement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an observable holding the first no_ads row, or null when the table is empty. The query
  // runs off the calling thread when the LiveData becomes active and again after each committed
  // change to no_ads.
  @Override
  public LiveData<NoAds> getNoAds() {
    // LIMIT 1 has no ORDER BY, so if the table held several rows, the query does not fix which one
    // comes back.
    final String _sql = "SELECT * FROM no_ads LIMIT 1";
    // A pooled query object with zero bind arguments. It lives as long as the callable and returns
    // to the pool in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array tells the invalidation tracker which writes trigger a rerun. False marks the
    // query as not needing a transaction around it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"no_ads"}, false, new Callable<NoAds>() {
      @Override
      public NoAds call() throws Exception {
        // Runs the statement on whichever thread executes call. False means the cursor is not
        // first copied into memory, and null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name rather than assumed from SELECT *. A missing
          // column throws IllegalArgumentException before any row is read.
          final int _cursorIndexOfEntitled = CursorUtil.getColumnIndexOrThrow(_cursor, "entitled");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final NoAds _result;
          // An empty table leaves moveToFirst false and yields null, so observers see null until
          // the first insert.
          if(_cursor.moveToFirst()) {
            final boolean _tmpEntitled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEntitled);
            // Any nonzero integer reads as true: a stored 1 becomes true and 0 becomes false.
            _tmpEntitled = _tmp != 0;
            final String _tmpSku;
            // isNull is checked first so that a NULL sku comes back as a Java null.
            if (_cursor.isNull(_cursorIndexOfSku)) {
              _tmpSku = null;
            } else {
              _tmpSku = _cursor.getString(_cursorIndexOfSku);
            }
            // The constructor takes only entitled and sku. The id is applied afterwards through
            // setId, so the returned entity carries the row's key for later update or delete
            // calls.
            _result = new NoAds(_tmpEntitled,_tmpSku);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even when a column lookup throws.
          _cursor.close();
        }
      }

      // Returns the pooled statement only when this callable is garbage collected, after the
      // LiveData holding it is gone. The collector decides when that happens.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same observe-and-map flow as getNoAds, for premium_games_30. The row maps to its count, and
  // the id is set afterwards.
  @Override
  public LiveData<PremiumGames30> getPremiumGames30() {
    final String _sql = "SELECT * FROM premium_games_30 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"premium_games_30"}, false, new Callable<PremiumGames30>() {
      @Override
      public PremiumGames30 call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOf_countPremiumGames = CursorUtil.getColumnIndexOrThrow(_cursor, "_countPremiumGames");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final PremiumGames30 _result;
          if(_cursor.moveToFirst()) {
            final int _tmp_countPremiumGames;
            // The stored count is read as int and passed to the constructor, which takes no id;
            // the id follows through setId.
            _tmp_countPremiumGames = _cursor.getInt(_cursorIndexOf_countPremiumGames);
            _result = new PremiumGames30(_tmp_countPremiumGames);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            // With no row yet, observers get null rather than an entity with a count of 0.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observes the first premium_games_250 row, rerunning on each change to that table and emitting
  // null when it is empty.
  @Override
  public LiveData<PremiumGames250> getPremiumGames250() {
    final String _sql = "SELECT * FROM premium_games_250 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"premium_games_250"}, false, new Callable<PremiumGames250>() {
      @Override
      public PremiumGames250 call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOf_countPremiumGames = CursorUtil.getColumnIndexOrThrow(_cursor, "_countPremiumGames");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final PremiumGames250 _result;
          if(_cursor.moveToFirst()) {
            final int _tmp_countPremiumGames;
            _tmp_countPremiumGames = _cursor.getInt(_cursorIndexOf_countPremiumGames);
            _result = new PremiumGames250(_tmp_countPremiumGames);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observes the first premium_games_750 row, rerunning on each change to that table and emitting
  // null when it is empty.
  @Override
  public LiveData<PremiumGames750> getPremiumGames750() {
    final String _sql = "SELECT * FROM premium_games_750 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"premium_games_750"}, false, new Callable<PremiumGames750>() {
      @Override
      public PremiumGames750 call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOf_countPremiumGames = CursorUtil.getColumnIndexOrThrow(_cursor, "_countPremiumGames");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final PremiumGames750 _result;
          if(_cursor.moveToFirst()) {
            final int _tmp_countPremiumGames;
            _tmp_countPremiumGames = _cursor.getInt(_cursorIndexOf_countPremiumGames);
            _result = new PremiumGames750(_tmp_countPremiumGames);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observes the first premium_games_2000 row, rerunning on each change to that table and emitting
  // null when it is empty.
  @Override
  public LiveData<PremiumGames2000> getPremiumGames2000() {
    final String _sql = "SELECT * FROM premium_games_2000 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"premium_games_2000"}, false, new Callable<PremiumGames2000>() {
      @Override
      public PremiumGames2000 call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOf_countPremiumGames = CursorUtil.getColumnIndexOrThrow(_cursor, "_countPremiumGames");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final PremiumGames2000 _result;
          if(_cursor.moveToFirst()) {
            final int _tmp_countPremiumGames;
            _tmp_countPremiumGames = _cursor.getInt(_cursorIndexOf_countPremiumGames);
            _result = new PremiumGames2000(_tmp_countPremiumGames);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observes the first premium_games_5000 row, rerunning on each change to that table and emitting
  // null when it is empty.
  @Override
  public LiveData<PremiumGames5000> getPremiumGames5000() {
    final String _sql = "SELECT * FROM premium_games_5000 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"premium_games_5000"}, false, new Callable<PremiumGames5000>() {
      @Override
      public PremiumGames5000 call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOf_countPremiumGames = CursorUtil.getColumnIndexOrThrow(_cursor, "_countPremiumGames");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final PremiumGames5000 _result;
          if(_cursor.moveToFirst()) {
            final int _tmp_countPremiumGames;
            _tmp_countPremiumGames = _cursor.getInt(_cursorIndexOf_countPremiumGames);
            _result = new PremiumGames5000(_tmp_countPremiumGames);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observes the first premium_games_15000 row, rerunning on each change to that table and
  // emitting null when it is empty.
  @Override
  public LiveData<PremiumGames15000> getPremiumGames15000() {
    final String _sql = "SELECT * FROM premium_games_15000 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"premium_games_15000"}, false, new Callable<PremiumGames15000>() {
      @Override
      public PremiumGames15000 call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOf_countPremiumGames = CursorUtil.getColumnIndexOrThrow(_cursor, "_countPremiumGames");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final PremiumGames15000 _result;
          if(_cursor.moveToFirst()) {
            final int _tmp_countPremiumGames;
            _tmp_countPremiumGames = _cursor.getInt(_cursorIndexOf_countPremiumGames);
            _result = new PremiumGames15000(_tmp_countPremiumGames);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observes the first premium_games_100000 row, rerunning on each change to that table and
  // emitting null when it is empty.
  @Override
  public LiveData<PremiumGames100000> getPremiumGames100000() {
    final String _sql = "SELECT * FROM premium_games_100000 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"premium_games_100000"}, false, new Callable<PremiumGames100000>() {
      @Override
      public PremiumGames100000 call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOf_countPremiumGames = CursorUtil.getColumnIndexOrThrow(_cursor, "_countPremiumGames");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final PremiumGames100000 _result;
          if(_cursor.moveToFirst()) {
            final int _tmp_countPremiumGames;
            _tmp_countPremiumGames = _cursor.getInt(_cursorIndexOf_countPremiumGames);
            _result = new PremiumGames100000(_tmp_countPremiumGames);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The last getter's statement goes back to the pool the same way, once its callable is
        // collected.
        _statement.release();
      }
    });
  }

  // Reports that no type converters are needed. Every column here is an integer or text that the
  // statement and cursor read and write directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
