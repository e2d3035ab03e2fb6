/*
 * Configures each tab for the player pager's TabLayoutMediator. Every tab is made unclickable. The
 * adapter's player count decides whether the tab strip shows and what bottom margin the pager
 * gets.
 */
package com.mellaria.tictactoe.dialog

import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mellaria.tictactoe.databinding.AlertDialogBinding
import com.mellaria.tictactoe.utils.toPx

internal class ProfileTabConfigurationStrategy(
        private val binding: AlertDialogBinding,
        private val fragment: AlertDialogFragment): TabLayoutMediator.TabConfigurationStrategy {

        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                (tab.view as TabLayout.TabView).isClickable = false
                // A null adapter is treated like a single player and hides the tabs.
                if (fragment.profileAdapter?.isMoreThanOnePlayer() == true) {
                        binding.tabLayout.visibility = View.VISIBLE
                        (binding.viewPager.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
                        // Reassigning the same params object makes the pager apply the changed
                        // margin.
                        binding.viewPager.layoutParams = binding.viewPager.layoutParams
                } else {
                        binding.tabLayout.visibility = View.GONE
                        (binding.viewPager.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                                20.toPx
                        binding.viewPager.layoutParams = binding.viewPager.layoutParams
                }
        }
}
