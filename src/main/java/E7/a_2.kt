/*
 * Returns pool.c[signature] when l_2 is 0 and pool.b[signature] for any other value; m and n are
 * shared instances of both cases.
 */
package E7

class a_2 : Function2<c_2, s_2, Any?> {
    val l_2: Int

    constructor(l_2: Int) {
        this.l_2 = l_2
    }

    override fun invoke(pool: c_2, signature: s_2): Any? {
        return when (l_2) {
            0 -> pool.c[signature]
            else -> pool.b[signature]
        }
    }

    companion object {
        val m: a_2 = a_2(0)
        val n: a_2 = a_2(1)
    }
}
