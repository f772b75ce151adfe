/*
 * Builds a new mutable list of three fixed sample Account entries on every call, each made of a
 * display name and an account label.
 */
package com.welrania.coinshot.util

import com.welrania.coinshot.data.Account

class SampleAccounts {
    companion object {
        fun getSampleAccounts(): List<Account> {
            val list = mutableListOf<Account>()
            list.add(Account("KEB Hana Bank", "KEB Hana 123987128482"))
            list.add(Account("S20 Saving Account", "Shinhan 07584378242231"))
            list.add(Account("KB Bank", "KB Kookmin 2837148278421"))
            return list
        }
    }
}
