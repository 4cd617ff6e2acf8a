package app.download

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

interface StoryService {

    /**
     * The map's entries go form-encoded in the POST body, and the path is relative to the base
     * URL.
     */
    @POST("{path}")
    @FormUrlEncoded
    fun submitForm(@Path("path") path: String, @FieldMap map: HashMap<String, String> ):
            Call<ResponseBody>

    /**
     * With Streaming the body is not buffered, so the caller must read it and close it.
     */
    @GET
    @Streaming
    fun fetchJson(@Url fileUrl: String): Call<ResponseBody>

    /** The form POST of submitForm as the push and deep-link callers name it; the path may hold slashes. */
    @POST("{path}")
    @FormUrlEncoded
    fun get(@Path(value = "path", encoded = true) path: String, @FieldMap map: HashMap<String, String>): Call<ResponseBody>

    @POST("{path}")
    @FormUrlEncoded
    fun getContent(@Path(value = "path", encoded = true) path: String, @FieldMap map: HashMap<String, String>): Call<ResponseBody>

    /** fetchJson as the sticker download names it: a GET of a whole URL, streamed. */
    @GET
    @Streaming
    fun linktoString(@Url fileUrl: String): Call<ResponseBody>
}
