/*
 * Wraps a single optional method string in an immutable data class.
 */
package com.welrania.coinshot.data

data class MvnoMethod(
			val method: String?
		)
