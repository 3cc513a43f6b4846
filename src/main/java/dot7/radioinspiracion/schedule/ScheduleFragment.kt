/*
 * Shows one day's program list. onCreate reads the day id from the fragment arguments.
 * onCreateView inflates the layout and calls initView, which builds a fresh adapter and picks the
 * loader for that day. Each loader pairs a title array with an hour array by index, adds one
 * Schedule per slot, then attaches the adapter to a vertical list.
 */
package dot7.radioinspiracion.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dot7.radioinspiracion.BaseFragment
import dot7.radioinspiracion.R
import dot7.radioinspiracion.schedule.ScheduleViewPager.Companion.ARG_DAY
import dot7.radioinspiracion.schedule.ScheduleViewPager.Companion.SATURDAY_ID
import dot7.radioinspiracion.schedule.ScheduleViewPager.Companion.SUNDAY_ID
import dot7.radioinspiracion.schedule.ScheduleViewPager.Companion.WEEKLY_ID

class ScheduleFragment : BaseFragment() {
    private var recyclerView: RecyclerView? = null
    private var scheduleAdapter: ScheduleAdapter? = null
    /**
     * Stays 0, which equals WEEKLY_ID, when no arguments are set, so the weekday list is the
     * default.
     */
    private var dayId: Int = 0

    private lateinit var rootView: View

    /**
     * Title and hour arrays are parallel, so entry n of one goes with entry n of the other. The
     * loops take their size from the title array, so an hours array shorter than its titles throws
     * out of bounds. The weekday list has 13 slots.
     */
    private var weeklyTitles: IntArray = intArrayOf(R.string.LV1Title, R.string.LV2Title, R.string.LV3Title, R.string.LV4Title,
            R.string.LV5Title, R.string.LV6Title, R.string.LV7Title, R.string.LV8Title, R.string.LV9Title,
            R.string.LV10Title, R.string.LV11Title, R.string.LV12Title, R.string.LV13Title)
    private var weeklyHours: IntArray = intArrayOf(R.string.LV1, R.string.LV2, R.string.LV3, R.string.LV4, R.string.LV5, R.string.LV6,
            R.string.LV7, R.string.LV8, R.string.LV9, R.string.LV10, R.string.LV11, R.string.LV12, R.string.LV13)

    var sundayTitles: IntArray = intArrayOf(R.string.D1Title, R.string.D2Title, R.string.D3Title, R.string.D4Title, R.string
            .D5Title, R.string.D6Title, R.string.D7Title, R.string.D8Title, R.string.D9Title, R.string.D10Title, R.string.D11Title,
            R.string.D12Title, R.string.D13Title)
    var sundayHours: IntArray = intArrayOf(R.string.D1, R.string.D2, R.string.D3, R.string.D4, R.string.D5, R.string.D6,
            R.string.D7, R.string.D8, R.string.D9, R.string.D10, R.string.D11, R.string.D12, R.string.D13)

    /**
     * Saturday has 16 slots, against 13 for the weekday and Sunday lists.
     */
    var saturdayTitles: IntArray = intArrayOf(R.string.S1Title, R.string.S2Title, R.string.S3Title, R.string.S4Title, R
            .string.S5Title, R.string.S6Title, R.string.S7Title, R.string.S8Title, R.string.S9Title, R.string.S10Title, R
            .string.S11Title, R.string.S12Title, R.string.S13Title, R.string.S14Title, R.string.S15Title, R.string.S16Title)
    var saturdayHours: IntArray = intArrayOf(R.string.S1, R.string.S2, R.string.S3, R.string.S4, R.string.S5, R.string.S6,
            R.string.S7, R.string.S8, R.string.S9, R.string.S10, R.string.S11, R.string.S12, R.string.S13, R.string.S14, R
            .string.S15, R.string.S16)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 for a missing key, which again selects the weekday list.
        this.arguments?.let {
            dayId = it.getInt(ARG_DAY)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.programacion_fragment, container, false)

        // initView runs on every view creation and builds a new adapter each time, so a recreated
        // view does not stack duplicate rows.
        initView(rootView)
        return rootView
    }

    private fun initView(rootView: View) {
        // With no attached context nothing is set up: recyclerView stays null and the list stays
        // empty.
        context?.let {
            recyclerView = rootView.findViewById(R.id.rv_schedules)

            scheduleAdapter = ScheduleAdapter(it)

            // A dayId that matches none of the three ids loads nothing and never attaches an
            // adapter, leaving the list blank.
            when(dayId) {
                WEEKLY_ID -> loadWeekly()
                SATURDAY_ID -> loadSaturday()
                SUNDAY_ID -> loadSunday()
            }
        }
    }

    private fun loadWeekly() {
        context?.let { ctx ->
            val linearLayoutManager = LinearLayoutManager(ctx).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            recyclerView?.layoutManager = linearLayoutManager

            // For example, slot 0 becomes Schedule(LV1Title, LV1), the first row shown.
            for (slot in 0 until weeklyTitles.size) {
                val schedule = Schedule( weeklyTitles[slot], weeklyHours[slot])
                scheduleAdapter?.addItem(schedule)
            }
            // The adapter is attached only after every row has been added, so the list first lays
            // out with the full set.
            recyclerView?.adapter = scheduleAdapter
        }
    }

    private fun loadSaturday() {
        context?.let { ctx ->
            val linearLayoutManager = LinearLayoutManager(ctx).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            recyclerView?.layoutManager = linearLayoutManager

            // Same pattern as loadWeekly, run over the 16 Saturday slots.
            for (slot in 0 until saturdayTitles.size) {
                val schedule = Schedule( saturdayTitles[slot], saturdayHours[slot])
                scheduleAdapter?.addItem(schedule)
            }
            recyclerView?.adapter = scheduleAdapter
        }
    }

    private fun loadSunday() {
        context?.let { ctx ->
            val linearLayoutManager = LinearLayoutManager(ctx).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            recyclerView?.layoutManager = linearLayoutManager

            // Same pattern as loadWeekly, run over the 13 Sunday slots.
            for (slot in 0 until sundayTitles.size) {
                val schedule = Schedule( sundayTitles[slot], sundayHours[slot])
                scheduleAdapter?.addItem(schedule)
            }
            recyclerView?.adapter = scheduleAdapter
        }
    }
}
