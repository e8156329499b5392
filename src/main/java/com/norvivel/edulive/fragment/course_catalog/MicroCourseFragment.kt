/*
 * Hosts a two-tab pager: the first tab holds premium micro courses and the second holds free
 * courses, with titles taken from the adapter. The pages are created here without arguments, so
 * the free-course page keeps its default course type.
 */
package com.norvivel.edulive.fragment.course_catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.norvivel.edulive.Adapter.ViewPagerAdapter
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.R

class MicroCourseFragment : Fragment() {
    private lateinit var viewPagerAdapter: ViewPagerAdapter
    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var sessionManager: SessionManager
    private lateinit var accessToken : String

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.micro_course_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sessionManager = SessionManager(requireActivity())
        accessToken = sessionManager.userDetail["ACCESS_TOKEN"].toString()

        tabLayout = view.findViewById(R.id.tab_layout)
        viewPager = view.findViewById(R.id.viewpager)

        // The pager adapter is built with this fragment, so its pages close when the catalog does.
        viewPagerAdapter = ViewPagerAdapter(this)
        viewPagerAdapter.addFragment(PremiumMicroCourseFragment(), "Micro Courses")
        viewPagerAdapter.addFragment(FreeMicroCourseFragment(), "Free Courses")

        viewPager.adapter = viewPagerAdapter
        // Opens on the premium tab at position 0.
        viewPager.currentItem = 0

        // attaching tab mediator
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = viewPagerAdapter.getTabTitle(position)
        }.attach()

    }
}
