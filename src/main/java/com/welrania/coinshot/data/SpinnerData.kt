/*
 * Code and name pair, Serializable, which Jackson reads while skipping unknown JSON fields.
 */
package com.welrania.coinshot.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class SpinnerData(
        var code: String,
        var name: String
):Serializable{
        /**
         * Returns only the name, so any text built from toString shows the name, not the code.
         */
        override fun toString(): String {
                return name
        }
}
