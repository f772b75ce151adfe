/*
 * Open class holding one non-null parent string that subclasses inherit through the constructor.
 */
package com.welrania.coinshot.data

open class UzBranchParent (val parent: String)
