/*
 * Holds a nullable list of UsedPhone entries, each with a nullable code, name and link.
 */
package com.welrania.coinshot.data

import java.util.ArrayList

class CodeNameUsedPhone (val usedphone_type : ArrayList<UsedPhone>?){
    data class UsedPhone(val code: String?, val name : String?, val link : String?)
}
