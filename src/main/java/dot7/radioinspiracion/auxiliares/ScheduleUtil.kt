/*
 * Looks up which radio program is on the air for a given day number, hour and minute, and which
 * program comes next, and returns both as a ScheduleData. The day picks one of three blocks:
 * weekdays 2 to 6, Sunday 1 and Saturday 7. Each block is a run of separate if statements on hour
 * and minute ranges. In every block the ranges are disjoint, so at most one branch assigns data on
 * any call, and otherwise the default is returned. Each slot also copies the next slot's title,
 * range and int, which ties every slot's literals to those of its neighbour. Nothing is stored
 * between calls.
 */
package dot7.radioinspiracion.auxiliares

import dot7.radioinspiracion.schedule.ScheduleData

object ScheduleUtil {

    /**
     * The result comes from one mutable local that a matching branch overwrites. The midnight hour
     * is written as 24 in every block, and early hours use 1 to 4, so a call with hour 0 matches
     * nothing and gets the default. Minutes above 59 also match nothing. Negative minutes pass
     * every "<= 59" and "< 30" test but no lower-bound test, so they land in the first sub-slot of
     * the hour. For example, hour 8 with minute -3 on a Sunday gives the 8:00 slot.
     */
    fun getRadioData(day: Int, hour: Int, minutes: Int): ScheduleData {
        // This is the value returned when no branch matches, for example a day outside 1..7.
        // Callers get four empty strings and 31 in both int fields.
        var data = ScheduleData("", "", "", "", 31, 31)

        // Monday to Friday
        if(day == 2 || day == 3 || day == 4 || day == 5 || day == 6) {
            // The branches use plain if, not else-if, so each is tested on every call. Their order
            // does not change the result only because no two ranges overlap. If a new branch
            // overlapped an existing one, whichever appears later would silently replace the
            // earlier assignment.
            if(hour == 5 && minutes <= 59) {
                // Each entry is current title, current time range, next title, next time range,
                // current int, next int. A slot's sixth argument is meant to equal the fifth
                // argument of the slot that follows it. For example, 28 is "next" here and
                // "current" at 6:00. Changing one slot's int means updating its neighbour too.
                data = ScheduleData("Música Instrumental", "5:00-6:00 a.m.", "La Voz de la Esperanza",
                    "6:00 a.m-6:30 a.m.", 15, 28)
            }
            // The 6:00 slot takes 28 as its current int, matching the next-slot int the 5:00 slot
            // gives. Its own next int 4 is what the 6:30 branch uses as current.
            if(hour == 6 && minutes <= 29) {
                data = ScheduleData("La Voz de la Esperanza", "6:00-6:30 a.m.", "Escrito Está",
                    "6:30 a.m-7:00 a.m.", 28, 4)
            }
            // The half-hour boundary is split as minutes 0..29 versus 30..59. For example, 6:29
            // falls in the 6:00 branch above and 6:30 falls here. Any new split must keep the two
            // ranges covering 0..59 with no gap or overlap.
            if(hour == 6 && (minutes > 29 && minutes <= 59)) {
                data = ScheduleData("Escrito Está", "6:30-7:00 a.m.", "La fe de Jesús",
                    "7:00 a.m-7:30 a.m.", 4, 6)
            }
            // "< 30" here and ">= 30" below form the same split as "<= 29" and "> 29" above. For
            // integer minutes the two spellings are interchangeable.
            if(hour == 7  && minutes < 30) {
                data = ScheduleData("La fe de Jesús", "7:00-7:30 a.m.", "Familia Feliz",
                    "7:30 a.m-8:00 a.m.", 6, 5)
            }
            // For example, 7:45 on any weekday lands here and returns next int 24. The 8:00 branch
            // opens with 24 as its current int.
            if(hour == 7  && minutes >= 30 && minutes <= 59) {
                data = ScheduleData("Familia Feliz", "7:30-8:00 a.m.", "Sermones",
                    "8:00 a.m-8:30 a.m.", 5, 24)
            }
            // This slot's next int 26 must equal the fifth argument of the 8:30 branch below,
            // which is the same in both of its pastor cases.
            if(hour == 8  && minutes <= 29) {
                data = ScheduleData("Sermones", "8:00-8:30 a.m.", "Tu Historia Preferida (niños)",
                    "8:30 a.m-9:00 a.m.", 24, 26)
            }
            if(hour == 8  && (minutes > 29 && minutes <= 59)) {
                // On weekdays, days 3 and 5 take the first Pair and days 2, 4 and 6 take the
                // second. For example, day 3 at 8:45 gives next-slot int 1, while day 4 at 8:45
                // gives 17. This same test is repeated at 9:00, 18:30 and 19:00. The 8:30 and 18:30
                // slots show this program as "next", and the 9:00 and 19:00 slots show it as
                // "current", so all four copies must stay identical or the current/next pair will
                // disagree between adjacent slots.
                val pastor = if (day != 2 && day != 4 && day != 6) {
                    // A Pair keeps the title and its int together. That way the title argument and
                    // the int argument always come from the same choice.
                    Pair("Ptr. Alejandro Bullón", 1)
                } else {
                    Pair("Ptr. Andrés Portes", 17)
                }
                // The next-slot range covers a full hour because the 9 o'clock branch below
                // matches every minute from 9:00 to 9:59.
                data = ScheduleData("Tu Historia Preferida (niños)", "8:30 a.m-9:00 a.m.",
                    pastor.first, "9:00 a.m-10:00 a.m.", 26, pastor.second)
            }
            if(hour == 9  && minutes <= 59) {
                // This must match the 8:30 rule. Here the pastor's int goes in the fifth argument
                // because the program is now current.
                val pastor = if (day != 2 && day != 4 && day != 6) {
                    Pair("Ptr. Alejandro Bullón", 1)
                } else {
                    Pair("Ptr. Andrés Portes", 17)
                }
                // The next int 15 here matches the current int of the 10 o'clock branch. Both
                // pastor cases end with the same next slot.
                data = ScheduleData(pastor.first, "9:00 a.m-10:00 a.m.",
                    "Música de Inspiración", "10:00 a.m-10:15 a.m.", pastor.second, 15)
            }
            // From 10:00 to 14:59 every slot is a full hour, so one branch per hour with minutes
            // <= 59 is enough. The ints chain as 15, 2, 17, 16, 22, and back to 15 for the 15:00
            // slot.
            if(hour == 10  && minutes <= 59) {
                data = ScheduleData("Música de Inspiración", "10:00-11:00 a.m.", "Clínica Abierta",
                    "11:00 a.m-12:00 a.m.", 15, 2)
            }
            // Next int 17 carries into the 12 o'clock branch as its current int.
            if(hour == 11  && minutes <= 59) {
                data = ScheduleData("Clínica Abierta", "11:00 a.m.-12:00 p.m", "La Voz del Consolador",
                    "12:00 p.m-1:00 p.m.", 2, 17)
            }
            if(hour == 12  && minutes <= 59) {
                data = ScheduleData("La Voz del Consolador", "12:00 p.m-1:00 p.m.", "Profecías",
                    "1:00 p.m.-2:00 p.m.", 17, 16)
            }
            // The 13:00 slot passes 22 on to the 14:00 branch.
            if(hour == 13  && minutes <= 59) {
                data = ScheduleData("Profecías", "1:00 p.m-2:00 p.m.", "Respuestas Bíblicas",
                    "2:00 p.m.-3:00 p.m.", 16, 22)
            }
            // The 14:00 slot's next int 15 links this chain to the afternoon run that starts at
            // 15:00.
            if(hour == 14  && minutes <= 59) {
                data = ScheduleData("Respuestas Bíblicas", "2:00 p.m-3:00 p.m.", "Música Instrumental",
                    "3:00 p.m.-4:00 p.m.", 22, 15)
            }
            // From 15:00 through hour 24, each weekday branch has the same titles and ints as the
            // branch ten hours earlier, written with evening range strings. For example, 15:00
            // matches 5:00 and 19:00 matches 9:00. The two copies are separate literals, so an
            // edit to one leaves the other unchanged.
            if(hour == 15  && minutes <= 59) {
                data = ScheduleData("Música Instrumental", "3:00 p.m.-4:00 p.m.", "La Voz de la Esperanza",
                    "4:00 p.m.-4:30 p.m.", 15, 28)
            }
            // Same 0..29 versus 30..59 split as at 6:00. For example, 16:29 stays here and 16:30
            // moves to the next branch.
            if(hour == 16  && minutes <= 29) {
                data = ScheduleData("La Voz de la Esperanza", "4:00 p.m.-4:30 p.m.", "Escrito Está",
                    "4:30 p.m.-5:00 p.m.", 28, 4)
            }
            if(hour == 16  && (minutes > 29 && minutes <= 59)) {
                data = ScheduleData("Escrito Está", "4:30 p.m.-5:00 p.m.", "La fe de Jesús",
                    "5:00 p.m.-5:30 p.m.", 4, 6)
            }
            // The 17:00 and 17:30 branches split the hour at 30, mirroring the 7:00 pair.
            if(hour == 17 && minutes < 30) {
                data = ScheduleData("La fe de Jesús", "5:00 p.m.-5:30 p.m.", "Familia Feliz",
                    "5:30 p.m.-6:00 p.m.", 6, 5)
            }
            if(hour == 17 && minutes >= 30 && minutes <= 59) {
                data = ScheduleData("Familia Feliz", "5:30 p.m.-6:00 p.m.", "Sermones",
                    "6:00 p.m.-6:30 p.m.", 5, 24)
            }
            // Next int 26 equals the fifth argument of the 18:30 branch, just as 8:00 feeds 8:30.
            if(hour == 18  && minutes <= 29) {
                data = ScheduleData("Sermones", "6:00 p.m.-6:30 p.m.", "Tu Historia Preferida (niños)",
                    "6:30 p.m.-19:00 p.m.", 24, 26)
            }
            if(hour == 18  && (minutes > 29 && minutes <= 59)) {
                // Evening repeat of the 8:30 rule, for the 18:30 slot.
                val pastor = if (day != 2 && day != 4 && day != 6) {
                    Pair("Ptr. Alejandro Bullón", 1)
                } else {
                    Pair("Ptr. Andrés Portes", 17)
                }
                data = ScheduleData("Tu Historia Preferida (niños)", "6:30 p.m.-7:00 p.m.",
                    pastor.first, "7:00 p.m.-8:00 p.m.", 26, pastor.second)
            }
            if(hour == 19  && minutes <= 59) {
                // Evening repeat of the 9:00 rule, for the 19:00 slot.
                val pastor = if (day != 2 && day != 4 && day != 6) {
                    Pair("Ptr. Alejandro Bullón", 1)
                } else {
                    Pair("Ptr. Andrés Portes", 17)
                }
                data = ScheduleData(pastor.first, "7:00 p.m.-8:00 p.m.",
                    "Música de Inspiración", "8:00 p.m.-9:00 p.m.", pastor.second, 15)
            }
            // This slot's next int 2 is the current int of the 21 o'clock branch.
            if(hour == 20  && minutes <= 59) {
                data = ScheduleData("Música de Inspiración", "8:00 p.m.-9:00 p.m.", "Clínica Abierta",
                    "9:00 p.m.-10:00 p.m.", 15, 2)
            }
            if(hour == 21  && minutes <= 59) {
                data = ScheduleData("Clínica Abierta", "9:00 p.m.-10:00 p.m", "La Voz del Consolador",
                    "10:00 pm-11:00 p.m.", 2, 17)
            }
            // The next-slot range runs to midnight, and the following slot is matched as hour 23,
            // not as hour 0.
            if(hour == 22  && minutes <= 59) {
                data = ScheduleData("La Voz del Consolador", "10:00 pm-11:00 p.m.",
                    "Profecías", "11:00 p.m.-12:00 a.m.", 17, 16)
            }
            // The next-slot int 22 carries into the hour 24 branch below.
            if(hour == 23  && minutes <= 59) {
                data = ScheduleData("Profecías", "11:00 pm-12:00 a.m.", "Respuestas Bíblicas",
                    "12:00 a.m.-1:00 a.m.", 16, 22)
            }
            // Hour 24 stands for the midnight hour in this block. Its next int 15 matches the
            // current int of the 1..4 branch that follows.
            if(hour == 24  && minutes <= 59) {
                data = ScheduleData("Respuestas Bíblicas", "12:00 a.m-1:00 a.m.", "Radio Inspiración",
                    "1:00 a.m-5:00 a.m.", 22, 15)
            }
            // "in 1..4" is an inclusive range, so this one branch covers 1:00 through 4:59. For
            // example, day 3 at 3:20 returns this slot. Its next int 15 matches the weekday hour 5
            // branch, which closes the daily chain.
            if(hour in 1..4  && minutes <= 59) {
                data = ScheduleData("Radio Inspiración", "1:00 a.m.-5:00 a.m.", "Música Instrumental",
                    "5:00 a.m.-6:00 a.m.", 15, 15)
            }
        }
        
        // Sunday
        if(day == 1) {
            // Sunday has its own chain of titles and ints. The hour 5 slot passes 15 to the 6:00
            // branch as its current int.
            if(hour == 5  && minutes <= 59) {
                data = ScheduleData("Música Instrumental", "5:00-6:00 a.m.", "Música",
                    "6:00-6:30 a.m.", 15, 15)
            }
            // Next int 29 is picked up by the 6:30 branch as its current int.
            if(hour == 6  && minutes <= 29) {
                data = ScheduleData("Música & micro programas", "6:00-6:30 a.m.",
                    "Matutinas", "6:30-7:00 a.m.", 15, 29)
            }
            if(hour == 6  && (minutes > 29 && minutes <= 59)) {
                // From 6:30 to 7:59 the ints alternate 29, 15, 29 across three slots. So the same
                // int can appear for different titles.
                data = ScheduleData("Matutinas", "6:30-7:00 a.m.", "Música de Inspiracion",
                    "7:00-7:30 a.m.", 29, 15)
            }
            if(hour == 7  && minutes < 30) {
                data = ScheduleData("Música de Inspiracion", "7:00-7:30 a.m.", "Varios micro programas",
                    "7:30-8:00 a.m.", 15, 29)
            }
            // The next int 0 here is the current int of the 8:00 quarter-hour branch below.
            if(hour == 7  && (minutes >= 30 && minutes <= 59)) {
                data = ScheduleData("Varios micro programas", "7:30-8:00 a.m."
                    ,"Año Bíblico ", "8:00-8:15 a.m.", 29, 0)
            }
            // Sunday has quarter-hour slots here. Minutes 0..14 match this branch, 15..29 match
            // the 8:15 branch and 30..59 the 8:30 branch, so 8:15 counts as the second slot.
            if(hour == 8  && minutes < 15) {
                data = ScheduleData("Año Bíblico", "8:00-8:15 a.m.", "Finanzas",
                    "8:15-8:30 a.m.", 0, 30)
            }
            // Lower bound inclusive, upper exclusive. With 8:00 and 8:30 this covers every
            // minute of hour 8 exactly once.
            if(hour == 8  && (minutes < 30 && minutes >= 15)) {
                // Next int 29 is the current int of the 8:30 branch. This closes the three-way
                // split of hour 8.
                data = ScheduleData("Finanzas", "8:15-8:30 a.m.", "Varios micro programas ",
                    "8:30-9:00 a.m.", 30, 29)
            }
            if(hour == 8  && (minutes >= 30 && minutes <= 59)) {
                data = ScheduleData("Varios micro programas", "8:30-9:00 a.m.",
                    "La Voz de la Esperanza", "9:00-9:30 a.m.", 29, 28)
            }
            // From 8:30 onward, each slot's next int becomes the following branch's current int,
            // in the order 29, 28, 4, 17, 14, 7 up to the 11:00 slot.
            if(hour == 9 && minutes < 30) {
                data = ScheduleData("La Voz de la Esperanza", "9:00-9:30 a.m.",
                    "Escrito Está", "9:30-10:00 a.m.", 28, 4)
            }
            if(hour == 9 && (minutes >= 30  && minutes <= 59)) {
                data = ScheduleData("Escrito Está", "9:30-10:00 a.m.",
                    "La Voz del Consolador ", "10:00-10:30 a.m.", 4, 17)
            }
            if(hour == 10 && minutes < 30) {
                data = ScheduleData("La Voz del Consolador ", "10:00-10:30 a.m.",
                    "Maravillosa Creación", "10:30-11:00 a.m.", 17, 14)
            }
            // The next-slot range spans an hour because Sunday's 11 o'clock branch matches every
            // minute from 11:00 to 11:59.
            if(hour == 10 && (minutes >= 30  && minutes <= 59)) {
                data = ScheduleData("Maravillosa Creación", "10:30-11:00 a.m.",
                    "Descubriendo los Misterios del Génesis", "11:00 a.m.-12:00 p.m.",
                    14, 7)
            }
            // From 11:00 to 16:59 Sunday slots are whole hours. The ints chain 7, 12, 27, 22, 9,
            // 15, 29.
            if(hour == 11  && minutes <= 59) {
                data = ScheduleData("Descubriendo los Misterios del Génesis", "11:00 a.m.-12:00 p.m.",
                    "Lecciones de la Biblia", "12:00 p.m-1:00 p.m",
                    7, 12)
            }
            if(hour == 12  && minutes <= 59) {
                data = ScheduleData("Lecciones de la Biblia", "12:00 p.m.-1:00 p.m.", "Vida Plena",
                    "1:00 p.m-2:00 p.m", 12, 27)
            }
            if(hour == 13  && minutes <= 59) {
                data = ScheduleData("Vida Plena", "1:00 p.m-2:00 p.m", "Respuestas Bíblicas",
                    "2:00 p.m-3:00 p.m", 27, 22)
            }
            if(hour == 14  && minutes <= 59) {
                data = ScheduleData("Respuestas Bíblicas", "2:00 p.m-3:00 p.m", "La Hora Infatil",
                    "3:00 p.m.-4:00 p.m.", 22, 9)
            }
            if(hour == 15  && minutes <= 59) {
                data = ScheduleData("La Hora Infatil", "3:00 p.m.-4:00 p.m.", "Música Instrumental",
                    "4:00 p.m.-5:00p.m.", 9, 15)
            }
            // Next int 29 feeds the 17:00 branch, whose current and next ints are both 29.
            if(hour == 16  && minutes <= 59) {
                data = ScheduleData("Música Instrumental", "4:00 p.m.-5:00 p.m.",
                    "Música & micro programas", "5:00 p.m.-5:30 p.m.", 15, 29)
            }
            if(hour == 17  && minutes <= 29) {
                data = ScheduleData("Música & micro programas", "5:00 p.m.-5:30 p.m.",
                    "Matutinas", "5:30 p.m.-6:00 p.m.", 29, 29)
            }
            // From 17:30 the Sunday titles repeat the run that started at 6:30, eleven hours
            // later. For example, 19:00 mirrors 8:00 and 22:00 mirrors 11:00. The repeat is made
            // of separate literals.
            if(hour == 17  && (minutes > 29 && minutes <= 59)) {
                data = ScheduleData("Matutinas", "5:30 p.m.-6:00 p.m.",
                    "Música de Inspiracion", "6:00 p.m.-6:30 p.m.", 29, 15)
            }
            if(hour == 18 && minutes < 30) {
                data = ScheduleData("Música de Inspiracion", "6:00 p.m.-6:30 p.m.",
                    "Varios micro programas", "6:30 p.m.-7:00 p.m.", 15, 29)
            }
            // Next int 0 is picked up by the 19:00 quarter-hour branch, as at 7:30.
            if(hour == 18 && (minutes >= 30 && minutes <= 59)) {
                data = ScheduleData("Varios micro programas", "6:30 p.m.-7:00 p.m.",
                    "Año Bíblico ", "7:00 p.m.-7:15 p.m.", 29, 0)
            }
            // This is the evening copy of the quarter-hour split at 8:00. It uses the same 0..14 /
            // 15..29 / 30..59 partition for hour 19.
            if(hour == 19 && minutes < 15) {
                data = ScheduleData("Año Bíblico", "7:00 p.m.-7:15 p.m.", "Finanzas ",
                    "7:15 p.m.-7:30 p.m.", 0, 30)
            }
            if(hour == 19 && (minutes < 30 && minutes >= 15)) {
                data = ScheduleData("Finanzas", "7:15 p.m.-7:30 p.m.", "Varios micro programas ",
                    "7:30 p.m.-8:00 p.m.", 30, 29)
            }
            if(hour == 19 && (minutes >= 30 && minutes <= 59)) {
                data = ScheduleData("Varios micro programas", "7:30 p.m.-8:00 p.m.",
                    "La Voz de la Esperanza", "8:00 p.m.-8:30 p.m.", 29, 28)
            }
            // From 20:00 the ints chain 28, 4, 17, 14, 7, 12, 27, 22, 9 through the early-morning
            // hours.
            if(hour == 20 && minutes < 30) {
                data = ScheduleData("La Voz de la Esperanza", "8:00 p.m.-8:30 p.m.",
                    "Escrito Está", "8:30 p.m-9:00 p.m.", 28, 4)
            }
            if(hour == 20 && (minutes >= 30  && minutes <= 59)) {
                data = ScheduleData("Escrito Está", "8:30 p.m-9:00 p.m.",
                    "La Voz del Consolador ", "9:00 p.m.-9:30 p.m.", 4, 17)
            }
            if(hour == 21 && minutes < 30) {
                data = ScheduleData("La Voz del Consolador ", "9:00 p.m.-9:30 p.m.",
                    "Maravillosa Creación", "9:30 p.m.-10:00 p.m.", 17, 14)
            }
            if(hour == 21 && (minutes >= 30  && minutes <= 59)) {
                data = ScheduleData("Maravillosa Creación", "9:30 p.m.-10:00 p.m.",
                    "Descubriendo los Misterios del Génesis", "10:00 p.m.-11:00 p.m.",
                    14, 7)
            }
            if(hour == 22  && minutes <= 59) {
                data = ScheduleData("Descubriendo los Misterios del Génesis", "10:00 p.m.-11:00 p.m.",
                    "Lecciones de la Biblia", "11:00 p.m-12:00 a.m",
                    7, 12)
            }
            if(hour == 23  && minutes <= 59) {
                data = ScheduleData("Lecciones de la Biblia", "11:00 p.m-12:00 a.m",
                    "Vida Plena", "12:00 a.m-1:00 a.m", 12, 27)
            }
            // On Sunday, hour 24 is followed by separate branches for hours 1 and 2. Only hours 3
            // and 4 share one range branch.
            if(hour == 24 && minutes <= 59) {
                data = ScheduleData("Vida Plena", "12:00 a.m-1:00 a.m", "Respuestas Bíblicas",
                    "1:00 a.m-2:00 a.m", 27, 22)
            }
            // Next int 9 matches the current int of the hour 2 branch.
            if(hour == 1  && minutes <= 59) {
                data = ScheduleData("Respuestas Bíblicas", "1:00 a.m-2:00 a.m", "La Hora Infatil",
                    "2:00 a.m.-3:00 a.m.", 22, 9)
            }
            if(hour == 2  && minutes <= 59) {
                data = ScheduleData("La Hora Infatil", "2:00 a.m.-3:00 a.m.", "Radio Inspiración",
                    "3:00 a.m.-4:00 a.m.", 9, 15)
            }
            // This covers 3:00 through 4:59 inclusive. Its next int 15 equals the current int of
            // Sunday's hour 5 branch.
            if(hour in 3..4  && minutes <= 59) {
                data = ScheduleData("Radio Inspiración", "3:00 a.m.-4:00 a.m.",
                    "Música Instrumental", "5:00 a.m.-6:00 a.m.", 15, 15)
            }
        }
        
        // Saturday
        if(day == 7) {
            // Saturday block. Most slots here are half-hour, and two of them span an hour boundary
            // (11:30 and 23:30).
            if(hour == 5 && minutes <= 59) {
                // Saturday's titles from 17:00 on repeat those from 5:00, twelve hours later. For
                // example, 18:30 mirrors 6:30 and hour 1 mirrors 13:00. Each copy is its own
                // literal.
                data = ScheduleData("Música Instrumental", "5:00-6:00 a.m",
                    "Música de Inspiración", "6:00 a.m-6:30 a.m", 15, 15)
            }
            if(hour == 6 && minutes < 30) {
                data = ScheduleData("Música de Inspiración", "6:00-6:30 a.m",
                    "Varios & micro programas", "6:30 a.m-7:00 a.m", 15, 29)
            }
            // Next int 21 matches the current int of the 7:00 branch.
            if(hour == 6 && (minutes >= 30 && minutes <= 59)) {
                data = ScheduleData("Varios & micro programas", "6:30 a.m-7:00 a.m.",
                    "Repaso: Leción de Escuela Sabática", "7:00 a.m-7:30 a.m", 29, 21)
            }
            if(hour == 7 && minutes < 30) {
                data = ScheduleData("Repaso: Leción de Escuela Sabática", "7:00-7:30 a.m",
                    "Varios & micro programas", "7:30 a.m-8:00 a.m", 21, 29)
            }
            if(hour == 7 && (minutes >= 30 && minutes <= 59)) {
                data = ScheduleData("Varios & micro programas", "7:30 a.m.-8:00 a.m.",
                    "Descubra", "8:00 a.m-8:30 a.m", 29, 3)
            }
            // The 8:00 slot takes 3 from the 7:30 branch's next int and passes 20 to 8:30.
            if(hour == 8 && minutes < 30)  {
                data = ScheduleData("Descubra", "8:00-8:30 a.m", "Reavivado por su Palabra",
                    "8:30 a.m-9:00 a.m", 3, 20)
            }
            if(hour == 8 && (minutes >= 30 && minutes <= 59 ))  {
                data = ScheduleData("Reavivado por su Palabra", "8:30-9:00 a.m",
                    "Lecciones de la Biblia", "9:00 a.m-10:00 a.m", 20, 12)
            }
            // The 9:00 slot spans the full hour with one branch. It passes 17 to the 10:00
            // half-hour branch.
            if(hour == 9 && minutes <= 59) {
                data = ScheduleData("Lecciones de la Biblia", "9:00-10:00 a.m", "La Voz del Consolador",
                    "10:00 a.m-10:30 a.m.", 12, 17)
            }
            if(hour == 10 && minutes < 30) {
                data = ScheduleData("La Voz del Consolador", "10:00-10:30 a.m.",
                    "Seguridad en Tiempos Angustiosos", "10:30 a.m-10:35 a.m",
                    17, 23)
            }
            // Next int 15 is the current int of the 11:00 branch.
            if(hour == 10 && (minutes >= 30 && minutes <= 59) ) {
                data = ScheduleData("Seguridad en Tiempos Angustiosos", "10:30-11:00 a.m",
                    "Música de Inspiración", "11:00 a.m-11:30 a.m", 23,
                    15)
            }
            // Next int 24 is the current int used by both halves of the split 11:30 slot below.
            if(hour == 11 && minutes < 30 ) {
                data = ScheduleData("Música de Inspiración", "11:00-11:30 a.m",
                    "Sermones En vivo", "11:30 a.m-12:30 p.m", 15, 24)
            }
            // This slot runs past the top of the hour, so it is matched twice. It matches here for
            // 11:30 to 11:59 and again below for 12:00 to 12:29. Both branches must carry
            // identical data.
            if(hour == 11 && (minutes >= 30 && minutes <= 59) )  {
                data = ScheduleData("Sermón En vivo", "11:30 a.m-12:30 p.m",
                    "Música de Inspiración", "12:30 p.m-1:00 p.m", 24, 15)
            }
            // This is the second half of the 11:30 to 12:30 slot. It must stay the same as 11:30.
            if(hour == 12 && minutes < 30 )  {
                data = ScheduleData("Sermón En vivo", "11:30 a.m-12:30 p.m",
                    "Música de Inspiración", "12:30 p.m-1:00 p.m", 24, 15)
            }
            // This branch follows the split slot. Its current int 15 equals the next int that both
            // 11:30 branches give.
            if(hour == 12 && (minutes >= 30 && minutes <= 59) )  {
                data = ScheduleData("Música de Inspiración", "12:30-1:00 p.m",
                    "Pilares de la Profecía", "1:00 p.m-2:00 p.m", 15, 18)
            }
            // From 13:00 to 17:59 Saturday slots are whole hours. The ints chain 18, 13, 24, 11,
            // 15.
            if(hour == 13 && minutes <= 59) {
                data = ScheduleData("Pilares de la Profecía", "1:00- 2:00 p.m", "Diez Mandamientos",
                    "2:00 p.m-3:00 p.m", 18, 13)
            }
            if(hour == 14 && minutes <= 59) {
                data = ScheduleData("Diez Mandamientos", "2:00-3:00 p.m", "Sermones",
                    "3:00 p.m-4:00 p.m", 13, 24)
            }

            if(hour == 15 && minutes <= 59) {
                data = ScheduleData("Sermones", "3:00-4:00 p.m", "Jóvenes GYC",
                    "4:00 p.m-5:00 p.m", 24, 11)
            }
            if(hour == 16 && minutes <= 59) {
                data = ScheduleData("Jóvenes GYC", "4:00 p.m-5:00 p.m", "Música Instrumental",
                    "5:00 p.m.-6:00 p.m.", 11, 15)
            }
            // This starts the evening repeat. Its next int 15 feeds the 18:00 branch.
            if(hour == 17 && minutes <= 59) {
                data = ScheduleData("Música Instrumental", "5:00 p.m.-6:00 p.m.",
                    "Música de Inspiración", "6:00 p.m-6:30 p.m", 15, 15)
            }
            if(hour == 18 && minutes < 30) {
                data = ScheduleData("Música de Inspiración", "6:00 p.m.-6:30 p.m.",
                    "Varios & micro programas", "6:30 p.m.-7:00 p.m.", 15, 29)
            }
            // The evening ints follow the morning order: 29 to 21 to 29 to 3 to 20, each carried
            // as the next branch's current int.
            if(hour == 18 && (minutes >= 30 && minutes <= 59)) {
                data = ScheduleData("Varios & micro programas", "6:30 p.m.-7:00 p.m.",
                    "Repaso: Leción de Escuela Sabática", "7:00 p.m.-7:30 p.m.", 29, 21)
            }
            if(hour == 19 && minutes < 30) {
                data = ScheduleData("Repaso: Leción de Escuela Sabática", "7:00 p.m.-7:30 p.m.",
                    "Varios & micro programas", "7:30 p.m.-8:00 p.m.", 21, 29)
            }
            if(hour == 19 && (minutes >= 30 && minutes <= 59)) {
                data = ScheduleData("Varios & micro programas", "7:30 p.m.-8:00 p.m.",
                    "Descubra", "8:00p.m.-8:30 p.m.", 29, 3)
            }
            if(hour == 20 && minutes < 30)  {
                data = ScheduleData("Descubra", "8:00 p.m.-8:30 p.m.",
                    "Reavivado por su Palabra", "8:30 p.m.-9:00 p.m.", 3, 20)
            }
            if(hour == 20 && (minutes >= 30 && minutes <= 59)) {
                data = ScheduleData("Reavivado por su Palabra", "8:30 p.m.-9:00 p.m.",
                    "Lecciones de la Biblia", "9:00 p.m.-10:00 p.m.", 20, 12 )
            }
            // Next int 17 carries into the 22:00 half-hour branch.
            if(hour == 21 && minutes <= 59) {
                data = ScheduleData("Lecciones de la Biblia", "9:00 p.m.-10:00 p.m.",
                    "La Voz del Consolador", "10:00 p.m.-10:30 p.m.", 12, 17)
            }
            if(hour == 22 && minutes < 30) {
                data = ScheduleData("La Voz del Consolador", "10:00 p.m.-10:30 p.m.",
                    "Seguridad en Tiempos Angustiosos", "10:30 p.m.-10:35 p.m.",
                    17,23)
            }
            // Next int 15 is the current int of the 23:00 branch, which hands 24 to the split
            // slot.
            if(hour == 22 && (minutes >= 30 && minutes <= 59)) {
                data = ScheduleData("Seguridad en Tiempos Angustiosos", "10:30 p.m.-11:00 p.m.",
                    "Música de Inspiración", "11:00 p.m.-11:30 p.m.", 23, 15)
            }
            if(hour == 23 && minutes < 30) {
                data = ScheduleData("Música de Inspiración", "11:00 p.m.-11:30 p.m.",
                    "Sermón En vivo", "11:30 p.m.-12:30 a.m.", 15,24)
            }
            // This is the late-night copy of the split slot. It is matched here for 23:30 to 23:59
            // and below for the following hour below 30 minutes.
            if(hour == 23 && (minutes >= 30 && minutes <= 59)) {
                data = ScheduleData("Sermón En vivo", "11:30 p.m.-12:30 a.m",
                    "Música de Inspiración", "12:30 a.m-1:00 a.m", 24, 15)
            }
            // This is the second half of the 23:30 slot and must mirror the 23:30 branch.
            if(hour == 24 && minutes < 30)  {
                data = ScheduleData("Sermón En vivo", "11:30 p.m-12:30 a.m",
                    "Música de Inspiración", "12:30 a.m-1:00 a.m", 24, 15)
            }
            // This is the second half of hour 24 on Saturday. Its next int 18 matches the hour 1
            // branch.
            if(hour == 24 && (minutes >= 30 && minutes <= 59))  {
                data = ScheduleData("Música de Inspiración", "12:30 a.m.-1:00 a.m",
                    "Pilares de la Profecía", "1:00 a.m-2:00 a.m", 15, 18)
            }
            // Saturday's early hours 1 to 4 each have their own branch. Unlike the other blocks,
            // they carry distinct programs that repeat the 13:00 to 16:59 run.
            if(hour == 1  && minutes <= 59) {
                data = ScheduleData("Pilares de la Profecía", "1:00 a.m.- 2:00 a.m", "Diez Mandamientos",
                    "2:00 a.m-3:00 a.m", 18, 13)
            }
            if(hour == 2  && minutes <= 59) {
                data = ScheduleData("Diez Mandamientos", "2:00 a.m.-3:00 a.m", "Sermones",
                    "3:00 a.m-4:00 a.m", 13, 24)
            }
            if(hour == 3 && minutes <= 59) {
                data = ScheduleData("Sermones", "3:00 a.m.-4:00 a.m", "Jóvenes GYC",
                    "4:00 a.m-5:00 a.m", 24, 11)
            }
            // The last Saturday slot's next int 15 matches the current int of Saturday's hour 5
            // branch.
            if(hour == 4 && minutes <= 59) {
                data = ScheduleData("Jóvenes GYC", "4:00 a.m-5:00 a.m", "Música Instrumental",
                    "5:00 a.m.-6:00 a.m.", 11, 15)
            }
        }
        // No branch sets data more than once, so this is either the one slot that matched or the
        // default built at the start.
        return data
    }

}
