/*
 * Retrofit suspend GET that fetches the file at a relative path as a raw response.
 */
package app.download

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface FileService {

    @GET("{path}")
    suspend fun fetchFile(
        @Path("path") path: String?
    ): Response<ResponseBody>
}
