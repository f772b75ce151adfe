/*
 * Describes a remittance method by an optional name and optional icon variants.
 */
package com.welrania.coinshot.data

data class InternationalMethod(val name: String?, val icons: MethodIcon?) {
    data class MethodIcon(val primary: String?, val black: String?, val gray: String?, val white: String?)
}
