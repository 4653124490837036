// Stand-in for Flutter's LocalizationChannel: b = the localization message handler.
package o2

class c_2(@JvmField var b: b6.d_2?)
