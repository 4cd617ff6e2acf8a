package api

import lf.d0_2
import xf.w_2
import zf.d_2
import zf.e
import zf.o_2
import zf.s_2

/**
 * Each call supplies both the path and the parameter map; neither is fixed here.
 */
interface PageApi {

    @e
    @o_2("{path}")
    suspend fun fetchPage(
        @s_2("path", encoded = true) path: String,
        @d_2 parameters: HashMap<String, String>
    ): w_2<d0_2>
}
