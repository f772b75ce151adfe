/*
 * An expandable service section: a title with its list of accounts.
 */
package com.welrania.coinshot.view.profile.main.service

import com.welrania.coinshot.data.Account
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

class SectionItem(content: String, items: List<Account>) : ExpandableGroup<Account>(content, items)
