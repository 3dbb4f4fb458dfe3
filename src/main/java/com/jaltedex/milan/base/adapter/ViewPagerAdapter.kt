package com.jaltedex.milan.base.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pager adapter over a fixed list of fragments, with optional titles that can be shorter than the
 * fragment list.
 */
class ViewPagerAdapter(fm: FragmentManager, data: MutableList<out Fragment>) : FragmentPagerAdapter(fm) {

    /**
     * Casts the read-only covariant list to a writable list of fragments.
     */
    val data = data as MutableList<Fragment>
    val titleList = ArrayList<String>()

    override fun getItem(position: Int): Fragment {
        return data[position]
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Positions past the end of titleList fall back to the default title from the parent
        // class.
        return if (position < titleList.size) {
            titleList[position]
        } else super.getPageTitle(position)
    }

}
