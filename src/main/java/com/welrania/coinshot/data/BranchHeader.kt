/*
 * A Branch that stores its header text both as title and as header.
 */
package com.welrania.coinshot.data

class BranchHeader(header: String) : Branch(header) {

    /**
     * This is a separate property, so changing it later leaves title unchanged.
     */
    var header: String

    init {
        this.header = header
    }
}
