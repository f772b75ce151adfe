/*
 * Room data access for the translations table: bulk insert, single message lookup, clearing,
 * updating and reading every row.
 */
package com.welrania.coinshot.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface TranslationDao {
    /**
     * REPLACE makes an entry whose code already exists overwrite the stored row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(translations: List<Translation>)

    /**
     * Returns null when no row matches both code and language.
     */
    @Query("SELECT message FROM translations WHERE code=:code AND language=:language")
    fun getTranslateMessage(code: String, language: String): String?

    @Query("DELETE FROM translations")
    fun deleteAll()

    @Update
    fun update(vararg translations: Translation)

    @Query("SELECT * FROM translations")
    fun getAll(): List<Translation>
}
