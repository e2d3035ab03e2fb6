/*
 * Room data access over the eight single-row entitlement tables: one no-ads row and seven
 * games-pack count rows. Each entity has a REPLACE insert, an update and a delete that take its
 * concrete type. Each also has a LiveData query that reads the table's row and emits again
 * whenever the table changes. The two vararg methods at the end take the shared base type and
 * route each element to the matching typed method. Callers holding any pack entity can therefore
 * write it without naming its class.
 */
package com.mellaria.tictactoe.premium.billingrepo.localdb

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

/**
 * One single-row table per entitlement type.
 */
@Dao
interface EntitlementsDao {

    /**
     * REPLACE lets each write overwrite the one row with the fixed id, so insert both creates and
     * changes a row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(noAds: NoAds)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(premiumGames30: PremiumGames30)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(premiumGames250: PremiumGames250)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(premiumGames750: PremiumGames750)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(premiumGames2000: PremiumGames2000)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(premiumGames5000: PremiumGames5000)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(premiumGames15000: PremiumGames15000)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(premiumGames100000: PremiumGames100000)

    /**
     * Matches by id and changes nothing when the row is absent, unlike insert.
     */
    @Update
    fun update(noAds: NoAds)

    @Update
    fun update(premiumGames30: PremiumGames30)

    @Update
    fun update(premiumGames250: PremiumGames250)

    @Update
    fun update(premiumGames750: PremiumGames750)

    @Update
    fun update(premiumGames2000: PremiumGames2000)

    @Update
    fun update(premiumGames5000: PremiumGames5000)

    @Update
    fun update(premiumGames15000: PremiumGames15000)

    @Update
    fun update(premiumGames100000: PremiumGames100000)

    /**
     * Removes the row whose id matches, which empties the table.
     */
    @Delete
    fun delete(noAds: NoAds)

    @Delete
    fun delete(premiumGames30: PremiumGames30)

    @Delete
    fun delete(premiumGames250: PremiumGames250)

    @Delete
    fun delete(premiumGames750: PremiumGames750)

    @Delete
    fun delete(premiumGames2000: PremiumGames2000)

    @Delete
    fun delete(premiumGames5000: PremiumGames5000)

    @Delete
    fun delete(premiumGames15000: PremiumGames15000)

    @Delete
    fun delete(premiumGames100000: PremiumGames100000)

    /**
     * LIMIT 1 because a table holds at most one row; the LiveData carries null while the table is
     * empty.
     */
    @Query("SELECT * FROM no_ads LIMIT 1")
    fun getNoAds(): LiveData<NoAds>

    @Query("SELECT * FROM premium_games_30 LIMIT 1")
    fun getPremiumGames30(): LiveData<PremiumGames30>

    @Query("SELECT * FROM premium_games_250 LIMIT 1")
    fun getPremiumGames250(): LiveData<PremiumGames250>

    @Query("SELECT * FROM premium_games_750 LIMIT 1")
    fun getPremiumGames750(): LiveData<PremiumGames750>

    @Query("SELECT * FROM premium_games_2000 LIMIT 1")
    fun getPremiumGames2000(): LiveData<PremiumGames2000>

    @Query("SELECT * FROM premium_games_5000 LIMIT 1")
    fun getPremiumGames5000(): LiveData<PremiumGames5000>

    @Query("SELECT * FROM premium_games_15000 LIMIT 1")
    fun getPremiumGames15000(): LiveData<PremiumGames15000>

    @Query("SELECT * FROM premium_games_100000 LIMIT 1")
    fun getPremiumGames100000(): LiveData<PremiumGames100000>

    /**
     * Calls the insert of each entitlement's own type.
     */
    @Transaction
    fun insert(vararg entitlement: Entitlement) {
        // All elements are written in one transaction, so a call with several rows commits all of
        // them or none.
        entitlement.forEach {
            // Dispatch is on the runtime class, and the when has no else branch, so an Entitlement
            // of any other subclass is skipped without error.
            when (it) {
                is NoAds -> insert(it)
                is PremiumGames30 -> insert(it)
                is PremiumGames250 -> insert(it)
                is PremiumGames750 -> insert(it)
                is PremiumGames2000 -> insert(it)
                is PremiumGames5000 -> insert(it)
                is PremiumGames15000 -> insert(it)
                is PremiumGames100000 -> insert(it)
            }
        }
    }

    /**
     * Calls the update of each entitlement's own type.
     */
    @Transaction
    fun update(vararg entitlement: Entitlement) {
        // Same routing as insert; each typed update leaves a missing row absent.
        entitlement.forEach {
            when (it) {
                is NoAds -> update(it)
                is PremiumGames30 -> update(it)
                is PremiumGames250 -> update(it)
                is PremiumGames750 -> update(it)
                is PremiumGames2000 -> update(it)
                is PremiumGames5000 -> update(it)
                is PremiumGames15000 -> update(it)
                is PremiumGames100000 -> update(it)
            }
        }
    }
}
