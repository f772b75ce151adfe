/*
 * A Branch titled by its name. Every field defaults to empty, so it can be built with no
 * arguments.
 */
package com.welrania.coinshot.data

import java.io.Serializable

data class BranchItem(
        val code: String = "",
        val name: String = "",
        val state: String = "",
        val city: String = ""
) : Branch(name), Serializable {

        /**
         * Leaves out the code, state and city.
         */
        override fun toString(): String {
                return "$name"
        }
}
