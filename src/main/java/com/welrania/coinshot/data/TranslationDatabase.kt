/*
 * Room database for the translations table, exposed as one lazily built shared instance through
 * the companion object. getInstance builds it on first call. close shuts the current instance.
 * destroyInstance only drops the reference, so a later getInstance builds a new database.
 */
package com.welrania.coinshot.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Translation::class], version = 1, exportSchema = false)
abstract class TranslationDatabase : RoomDatabase() {
    abstract fun getTranslationDao(): TranslationDao

    companion object {
        /**
         * Volatile so a value written under the lock is seen by threads that check it outside the
         * lock.
         */
        @Volatile
        private var INSTANCE: TranslationDatabase? = null

        fun close() {
            INSTANCE?.close()
        }

        fun destroyInstance() {
            INSTANCE = null
        }

        @JvmStatic
        fun getInstance(context: Context): TranslationDatabase? {
            if (INSTANCE == null) {
                // The second null check stops two threads that both passed the first check from
                // each building a database.
                synchronized(TranslationDatabase::class) {
                    if (INSTANCE == null) INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        TranslationDatabase::class.java,
                        "translation.db"
                    ).build()
                }
            }
            return INSTANCE
        }
    }
}
