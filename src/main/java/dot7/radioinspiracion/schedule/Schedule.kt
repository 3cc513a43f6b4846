/*
 * Pairs two string resource ids, a program title and its hour, for one schedule row.
 */
package dot7.radioinspiracion.schedule

class Schedule(var title: Int, var hora:Int) {

}
