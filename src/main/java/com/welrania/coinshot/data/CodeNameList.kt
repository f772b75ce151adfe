/*
 * Wraps a nullable list of CodeName entries, so an absent list stays null rather than empty.
 */
package com.welrania.coinshot.data

import java.util.ArrayList

class CodeNameList (val list : ArrayList<CodeName>?)
