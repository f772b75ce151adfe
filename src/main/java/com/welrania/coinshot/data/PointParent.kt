/*
 * Base type for Point and PointHeader, holding one mutable title.
 */
package com.welrania.coinshot.data

open class PointParent(var title: String)
