/*
 * Hosts the schedule screen: a header image, a tab strip and a ViewPager whose pages are
 * ScheduleFragment instances supplied by ScheduleViewPager. onViewCreated wires the pager and tabs
 * together. It then updates the shared toolbar icon and title held on MainActivity and loads the
 * header image with Glide.
 */
package dot7.radioinspiracion.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout

import dot7.radioinspiracion.BaseFragment
import dot7.radioinspiracion.MainActivity
import dot7.radioinspiracion.R

class ScheduleSetupFragment : BaseFragment() {
    private lateinit var viewPager: ViewPager
    private lateinit var schedulePagerAdapter: ScheduleViewPager
    private lateinit var imgSchedule: ImageView

    companion object {
        fun newInstance(): ScheduleSetupFragment {
            return ScheduleSetupFragment()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.schedule_setup_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // All setup, including assigning the lateinit fields, is skipped when no context is
        // attached, so those fields must not be read in that case.
        context?.let { ctx ->
            schedulePagerAdapter =
                    ScheduleViewPager(childFragmentManager)
            viewPager = view.findViewById(R.id.view_pager_schedule)
            imgSchedule = view.findViewById(R.id.img_setup_schedule)
            val tabLayout: TabLayout = view.findViewById(R.id.tabs_schedule)

            // With three pages, a limit of 3 keeps every day page alive once it is created rather
            // than rebuilding it on each swipe.
            viewPager.offscreenPageLimit  = 3

            // The tabs can be linked before the adapter is set because TabLayout listens for
            // adapter changes on the pager and fills the tabs when the adapter arrives.
            tabLayout.setupWithViewPager(viewPager)
            viewPager.adapter = schedulePagerAdapter

            // Both toolbar views are nullable statics on MainActivity; the safe calls skip the
            // update if they are unset.
            MainActivity.iconToolbar?.setImageResource(MainActivity.tabIcons[1])
            MainActivity.txtToolbar?.text = getString(R.string.programas_item)
            Glide.with(ctx)
                    .load(R.drawable.im_nav_header)
                    .into(imgSchedule)
        }
    }
}
