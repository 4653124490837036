// Stand-in for media3's Loader.LoadErrorAction: a = the action type.
package B1

class f_2(@JvmField val a: Int)
