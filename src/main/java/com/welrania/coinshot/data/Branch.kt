/*
 * Open base class whose mutable title is shared by BranchHeader and BranchItem.
 */
package com.welrania.coinshot.data

open class Branch(var title: String)
