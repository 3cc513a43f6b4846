/*
 * Bundles the current and next program names and hours with two integer positions.
 */
package dot7.radioinspiracion.schedule

class ScheduleData(var currentProgram: String,
                   var currentHour: String,
                   var nextProgram: String,
                   var nextHour: String,
                   var posNow: Int,
                   var posLater: Int) {
}
