/*
 * fetchPage sends the given fields as a form-encoded POST to a path inserted without escaping and
 * returns the raw response.
 */
package api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface PageApi {

    @FormUrlEncoded
    @POST("{path}")
    suspend fun fetchPage(
        @Path("path", encoded = true) path: String,
        @FieldMap parameters: HashMap<String, String>
    ): Response<ResponseBody>
}
