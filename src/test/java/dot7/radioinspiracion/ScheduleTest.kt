/*
 * Checks the programme schedule screen: three tabs, a header image that loads, and one list per
 * day whose row counts and sample rows come from the schedule data.
 */
package dot7.radioinspiracion

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout

import dot7.radioinspiracion.schedule.ScheduleFragment
import dot7.radioinspiracion.schedule.ScheduleSetupFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScheduleTest {

    @Before
    fun setUp() = resetStatics()

    @Test
    fun scheduleScreenListsEachDayInItsTab() {
        val activity = startMain()
        activity.pick(R.id.nav_schedule)
        val setup = activity.supportFragmentManager.fragments.filterIsInstance<ScheduleSetupFragment>().single()
        val view = setup.requireView()
        val tabs = view.findViewById<TabLayout>(R.id.tabs_schedule)
        // The tab titles, in order, are the weekday block, Saturday and Sunday.
        assertEquals(listOf("L-V", "Sábado", "Domingo"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(idleUntil { view.findViewById<ImageView>(R.id.img_setup_schedule).drawable != null })

        // Binds a throwaway holder at the given position instead of scrolling, so rows beyond the
        // visible area can be read; it returns the title and time texts.
        fun RecyclerView.row(position: Int): List<String> {
            val holder = adapter!!.createViewHolder(this, 0)
            @Suppress("UNCHECKED_CAST")
            (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, position)
            return listOf(R.id.txtTitle, R.id.txtHorario).map { holder.itemView.findViewById<TextView>(it).text.toString() }
        }
        // The lists are child fragments of the setup fragment, and the row checks assume they come
        // in tab order.
        val lists = setup.childFragmentManager.fragments.filterIsInstance<ScheduleFragment>()
                .map { it.requireView().findViewById<RecyclerView>(R.id.rv_schedules) }
        // The lists hold 13, 16 and 13 rows, so row 12 is the last row of the weekday and Sunday
        // lists and row 15 is the last of Saturday's.
        assertEquals(listOf(13, 16, 13), lists.map { it.adapter!!.itemCount })
        assertEquals(listOf("Música Instrumental", "5:00-6:00 a.m."), lists[0].row(0))
        assertEquals(listOf("Respuestas Bíblicas", "2:00 p.m-3:00 p.m."), lists[0].row(12))
        assertEquals(listOf("Sermones", "3:00-4:00 p.m"), lists[1].row(15))
        assertEquals(listOf("Descubriendo los Misterios del Génesis", "11:00 a.m.-12:00 p.m."), lists[2].row(12))
        // childCount above zero shows that each RecyclerView laid out real rows, not only that it
        // has an adapter.
        assertTrue(lists.all { it.childCount > 0 })
    }
}
