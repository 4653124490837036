// Stand-in for a plugin method-call target of unknown library (kind 28 casts to it only).
package U0

class q_2
