/*
 * Groups two optional lists of CodeName entries, one for type and one for region.
 */
package com.welrania.coinshot.data

import java.util.ArrayList

class MvnoFranchiseType (
        val type: ArrayList<CodeName>?,
        val region: ArrayList<CodeName>?
        ) {
}
