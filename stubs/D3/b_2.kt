// Stand-in for kotlin's NoWhenBranchMatchedException.
package D3

class b_2 : RuntimeException()
