package com.welrania.coinshot

/** The code reads view ids as ViewIds.x: the same ids as R.id. */
typealias ViewIds = R.id
