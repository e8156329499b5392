/*
 * Shows payment history in two tabs inside a ViewPager2. Each tab is a PaymentHistoryFragment
 * created with a different index: 0 for subscriptions and 1 for micro courses. The fragments are
 * added to the adapter before the adapter is attached to the pager. TabLayoutMediator then labels
 * each tab with the adapter's title for that position.
 */
package com.norvivel.edulive.ViewActivity

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.norvivel.edulive.Adapter.ViewPagerAdapter
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.R
import com.norvivel.edulive.fragment.PaymentHistoryFragment

class PaymentHistoryActivity : AppCompatActivity() {
    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var paymentHistoryPagerAdapter: ViewPagerAdapter
    private lateinit var sessionManager: SessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_history)

        title = "Payment History"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        sessionManager = SessionManager(this)

        viewPager = findViewById(R.id.viewpager_payment_history)
        tabLayout = findViewById(R.id.tab_layout)
        paymentHistoryPagerAdapter = ViewPagerAdapter(this)

        // The order of the addFragment calls sets each page's position, and the mediator looks up
        // tab titles by that same position.
        paymentHistoryPagerAdapter.apply {
            addFragment(PaymentHistoryFragment.newInstance(0), "Subscriptions")
            addFragment(PaymentHistoryFragment.newInstance(1), "Micro Courses")
        }

        viewPager.adapter = paymentHistoryPagerAdapter

        // attach runs after the pager has its adapter, because the mediator builds one tab for
        // each page the adapter holds.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = paymentHistoryPagerAdapter.getTabTitle(position)
        }.attach()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow goes through the back dispatcher, just like the system back button.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
