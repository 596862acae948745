package com.bradania.android.sdk.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * HTTP client of the SDK's uploads.
 */
public final class ApiClient {

    public interface Service {
        /** POSTs the body to the given absolute URL. */
        @POST
        Call<ResponseBody> postJson(@Url String url, @Body RequestBody body);
    }

    private static final ApiClient INSTANCE = new ApiClient();

    public final Service service = new Retrofit.Builder()
            // every call gives an absolute URL, so the base URL is never used
            .baseUrl("http://localhost/")
            .build()
            .create(Service.class);

    public static ApiClient getInstance() {
        return INSTANCE;
    }
}
