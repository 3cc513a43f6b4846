/*
 * Supplies a ViewPager with fragments held in a list, in the order they were added; only the
 * visible page is resumed.
 */
package dot7.radioinspiracion.auxiliares

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
{

    private val mFragmentList = mutableListOf<Fragment>()
    private val mFragmentTitleList = mutableListOf<String>()

    /**
     * Position indexes the list directly, so a position past the last added fragment throws.
     */
    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    /**
     * Page order follows the order of addFragment calls.
     */
    fun addFragment(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }

    /**
     * Returns null for every position, so the pager gets no title text from this adapter.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return null
    }
}
