/*
 * Pager adapter for a ViewPager2 with tabs: holds the pages and their tab titles in two lists
 * filled in order by addFragment, so a page's position is also the position of its title.
 */
package com.norvivel.edulive.Adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPagerAdapter : FragmentStateAdapter {
    constructor(fragmentActivity: FragmentActivity) : super(fragmentActivity)

    /** For a pager inside a fragment: its pages then live and go with that fragment. */
    constructor(fragment: Fragment) : super(fragment)

    private val fragments: MutableList<Fragment> = ArrayList()
    private val titles: MutableList<String> = ArrayList()

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    fun getTabTitle(position: Int): String = titles[position]

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
