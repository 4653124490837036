// Stand-in for Flutter's FlutterEngine.
package T5

class b_2
