/*
 * Unit tests of ScheduleUtil.getRadioData, which takes a Calendar day number, an hour and a minute
 * and returns the current and next programme with their time texts and positions. The cases cover
 * half-hour and quarter-hour boundaries, a slot that crosses noon, programmes that depend on the
 * weekday, hour 24 as midnight, and input outside the handled ranges.
 */
package dot7.radioinspiracion

import dot7.radioinspiracion.auxiliares.ScheduleUtil

import org.junit.Assert.assertEquals
import org.junit.Test

/** Days follow java.util.Calendar: 1 is Sunday, 2 to 6 Monday to Friday, 7 Saturday. */
class ScheduleUtilTest {

    /**
     * Flattens all six fields in a fixed order, so one list comparison checks texts and positions
     * together.
     */
    private fun slot(day: Int, hour: Int, minute: Int) = ScheduleUtil.getRadioData(day, hour, minute).run {
        listOf(currentProgram, currentHour, nextProgram, nextHour, posNow, posLater)
    }

    private fun current(day: Int, hour: Int, minute: Int) = ScheduleUtil.getRadioData(day, hour, minute).currentProgram

    @Test
    fun weekdayHalfHoursSplitAt30() {
        // Minute 29 still belongs to the earlier programme and minute 30 starts the next; 6:59
        // stays in that half hour and 7:00 moves on.
        assertEquals(listOf("La Voz de la Esperanza", "Escrito Está", "Escrito Está", "La fe de Jesús"),
                listOf(6 to 29, 6 to 30, 6 to 59, 7 to 0).map { (h, m) -> current(4, h, m) })
    }

    @Test
    fun sundayHasQuarterHoursAtEight() {
        // On Sunday at 8, the minutes 0 to 14 give one programme, 15 to 29 another, and 30 returns
        // to the surrounding one.
        assertEquals(listOf("Varios micro programas", "Año Bíblico", "Año Bíblico", "Finanzas", "Finanzas",
                "Varios micro programas"),
                listOf(7 to 59, 8 to 0, 8 to 14, 8 to 15, 8 to 29, 8 to 30).map { (h, m) -> current(1, h, m) })
    }

    @Test
    fun saturdaySermonRunsAcrossNoon() {
        // Both ends of the 11:30 to 12:29 range return the same six values, and one minute outside
        // either end gives the surrounding programme, so the slot is not split at noon.
        val sermon = listOf("Sermón En vivo", "11:30 a.m-12:30 p.m", "Música de Inspiración", "12:30 p.m-1:00 p.m", 24, 15)
        assertEquals(sermon, slot(7, 11, 30))
        assertEquals(sermon, slot(7, 12, 29))
        assertEquals("Música de Inspiración", current(7, 11, 29))
        assertEquals("Música de Inspiración", current(7, 12, 30))
    }

    @Test
    fun pastorFollowsTheWeekday() {
        for (day in 2..6) {
            // Days 3 and 5 expect one pastor string with position 1, and the other weekdays a
            // different one with position 17; both 8 and 18 are checked, as the next programme at
            // :30 and as the current one at the following hour.
            val pastor = if (day == 3 || day == 5) "Ptr. Alejandro Bullón" to 1 else "Ptr. Andrés Portes" to 17
            for (hour in listOf(8, 18)) {
                val before = ScheduleUtil.getRadioData(day, hour, 30)
                val during = ScheduleUtil.getRadioData(day, hour + 1, 0)
                assertEquals("$day $hour", listOf(pastor.first, pastor.second, pastor.first, pastor.second),
                        listOf(before.nextProgram, before.posLater, during.currentProgram, during.posNow))
            }
        }
    }

    @Test
    fun hour24IsMidnightInEachDayBlock() {
        // Hour 24 is looked up within each day's block, and on Saturday 24:29 and 24:30 fall on
        // either side of a half-hour split.
        assertEquals("Respuestas Bíblicas", current(2, 24, 0))
        assertEquals("Vida Plena", current(1, 24, 59))
        assertEquals("Sermón En vivo", current(7, 24, 29))
        assertEquals("Música de Inspiración", current(7, 24, 30))
    }

    @Test
    fun unmatchedDayHourOrMinuteGivesTheEmptyDefault() {
        // Any unmatched input gives empty texts and position 31 for both fields: days 0 and 8 lie
        // outside 1 to 7, and minute 60 and hours 0 and 25 lie outside the handled ranges.
        val none = listOf("", "", "", "", 31, 31)
        for ((day, hour, minute) in listOf(Triple(0, 10, 0), Triple(8, 10, 0), Triple(3, 10, 60), Triple(3, 0, 30), Triple(7, 25, 0))) {
            assertEquals("$day $hour:$minute", none, slot(day, hour, minute))
        }
    }
}
