// Stand-in for media3's Loader.LoadErrorAction: only its identity (RETRY, DONT_RETRY) matters.
package B1

class f_2
