/*
 * Room row in the translations table; code alone is the primary key, so only one row per code is
 * kept.
 */
package com.welrania.coinshot.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "translations")
data class Translation(
    @PrimaryKey
    val code: String,
    val message: String,
    val language: String
)
