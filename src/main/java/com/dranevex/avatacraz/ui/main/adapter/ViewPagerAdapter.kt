/*
 * Two pages: position 0 is the full-catalogue ItemsFragment, and any other position gets
 * FavoritesFragment.newInstance.
 */
package com.dranevex.avatacraz.ui.main.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.dranevex.avatacraz.ui.main.FavoritesFragment
import com.dranevex.avatacraz.ui.main.ItemsFragment

class ViewPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    override fun getCount() = 2

    /**
     * FragmentPagerAdapter calls getItem only when it holds no fragment for that position.
     */
    override fun getItem(position: Int): Fragment =
        if (position == 0) ItemsFragment() else FavoritesFragment.newInstance()
}
