/*
 * Implements PurchaseDao over a RoomDatabase: each CachedPurchase is a row of purchases whose data
 * column holds its Purchase as the converter's string and whose id column holds its key. The
 * constructor builds an insert adapter, a delete-by-id adapter and two shared statements, delete
 * by data and delete all. Each write binds its values and commits only if the statement returned
 * normally. getPurchases turns the rows back into CachedPurchase objects that carry their stored
 * ids.
 */
package com.mellaria.tictactoe.premium.billingrepo.localdb;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO over the purchases table, in Room's generated style. The Purchase in the data column is
 * written and read through PurchaseTypeConverter, and every write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PurchaseDao_Impl implements PurchaseDao {
  // Owns the transactions and compiles every statement of this DAO.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CachedPurchase> __insertionAdapterOfCachedPurchase;

  // Used by the adapters, delete(Purchase) and getPurchases alike, so each path converts a
  // Purchase the same way.
  private final PurchaseTypeConverter __purchaseTypeConverter = new PurchaseTypeConverter();

  private final EntityDeletionOrUpdateAdapter<CachedPurchase> __deletionAdapterOfCachedPurchase;

  // Compiled once and handed out by acquire; each acquire is paired with a release in a finally
  // block.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PurchaseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCachedPurchase = new EntityInsertionAdapter<CachedPurchase>(__db) {
      @Override
      protected String createQuery() {
        // Plain @Insert aborts on a conflict. nullif turns the unset id 0 into NULL, so SQLite
        // assigns the next id.
        return "INSERT OR ABORT INTO `purchases` (`data`,`id`) VALUES (?,nullif(?, 0))";
      }

      // Binds in the order of the column list: data at index 1, id at index 2.
      @Override
      protected void bind(SupportSQLiteStatement stmt, CachedPurchase value) {
        final String _tmp = __purchaseTypeConverter.toString(value.getData());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        // An id of 0 is bound as 0 and becomes NULL in the SQL; an id of 7 is stored as 7.
        stmt.bindLong(2, value.getId());
      }
    };
    // Matches rows by id alone, so a CachedPurchase whose data differs from the stored row is
    // still deleted.
    this.__deletionAdapterOfCachedPurchase = new EntityDeletionOrUpdateAdapter<CachedPurchase>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `purchases` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CachedPurchase value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The :purchase parameter of the @Query, bound in delete(Purchase).
        final String _query = "DELETE FROM purchases WHERE data = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM purchases";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CachedPurchase purchase) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCachedPurchase.insert(purchase);
      // Reached only if the insert did not throw; otherwise endTransaction rolls the transaction
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CachedPurchase... purchases) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each entity in turn inside the one transaction, so a failure deletes none of them;
      // an empty array commits having deleted nothing.
      __deletionAdapterOfCachedPurchase.handleMultiple(purchases);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The interface's default body, which inserts the purchases one at a time.
  @Override
  public void insert(final Purchase... purchases) {
    PurchaseDao.DefaultImpls.insert(PurchaseDao_Impl.this, purchases);
  }

  @Override
  public void delete(final Purchase purchase) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // The converter gives the same string that insert stored, so the match is exact.
    final String _tmp = __purchaseTypeConverter.toString(purchase);
    // A null string binds NULL, and data = NULL is never true in SQL, so no row is deleted.
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      // The count of deleted rows is ignored; deleting nothing is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned to the shared statement even when the delete throws, so it can be reused.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<CachedPurchase> getPurchases() {
    final String _sql = "SELECT * FROM purchases";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws when a column is missing instead of reading from index -1.
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<CachedPurchase> _result = new ArrayList<CachedPurchase>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CachedPurchase _item;
        final Purchase _tmpData;
        final String _tmp;
        // A NULL data column reaches the converter as null, and its result becomes the entity's
        // Purchase.
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfData);
        }
        _tmpData = __purchaseTypeConverter.toPurchase(_tmp);
        _item = new CachedPurchase(_tmpData);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // The id comes from the row rather than the constructor, so later deletes by id find this
        // row.
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // A one-shot query: the cursor and the statement are both released here.
      _cursor.close();
      _statement.release();
    }
  }

  // The converter is a plain class that this DAO creates itself, so none must be provided.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
