/*
 * Supplies the three day pages for the schedule ViewPager and labels each tab from a title list
 * that parallels the id list. Each page is a ScheduleFragment that carries its day id in its
 * arguments. The companion constants are the key and ids that ScheduleFragment reads back.
 */
package dot7.radioinspiracion.schedule

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Only the visible page is moved to the resumed state; off-screen pages stay started.
 */
class ScheduleViewPager(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val titles: List<String> = listOf("L-V", "Sábado", "Domingo")
    private val ids: List<Int> = listOf(
            WEEKLY_ID,
            SATURDAY_ID,
            SUNDAY_ID
    )

    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(day: Int): Fragment {
        return ScheduleFragment().apply {
            arguments = Bundle().apply {
                // For example, position 1 stores SATURDAY_ID, and ScheduleFragment reads it back
                // under ARG_DAY in onCreate.
                putInt(ARG_DAY, ids[day])
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    companion object {
        const val ARG_DAY = "schedule.day"
        const val WEEKLY_ID = 0
        const val SATURDAY_ID = 1
        const val SUNDAY_ID = 2
    }
}
