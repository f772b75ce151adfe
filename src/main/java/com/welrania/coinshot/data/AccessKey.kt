/*
 * Holds an access key that Gson maps from the JSON field access_key.
 */
package com.welrania.coinshot.data

import com.google.gson.annotations.SerializedName

data class AccessKey(
    @field:SerializedName("access_key")
    var accessKey:String?
)
