/*
 * Builds a Retrofit client over OkHttp with Gson conversion and exposes a form-encoded POST that
 * sends a phone number and returns a ResponseModel. fetchContactDetails is the entry point: it
 * builds a client and returns a Call that the caller must still run.
 */
package com.dorrivio.tracker.api;

import com.dorrivio.tracker.model.CountryModel;
import com.dorrivio.tracker.model.ResponseModel;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public class RetrofitApi {

    /**
     * Each call builds a new OkHttpClient and proxy with 300-second read, write and connect
     * timeouts, so nothing is cached between requests.
     */
    private static RestApi createApi() {
        OkHttpClient okClient = new OkHttpClient.Builder()
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .connectTimeout(300, TimeUnit.SECONDS)
                .build();
        // The base URL comes from the tracker.api.url system property when that property is set.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("tracker.api.url", "https://api.example/post/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();
        return retrofit.create(RestApi.class);
    }

    public static Call<ResponseModel> fetchContactDetails(String number) {
        return createApi().getContactDetails(number);
    }

    public interface RestApi {
        @FormUrlEncoded
        @POST("get")
        Call<ResponseModel> getContactDetails(@Field("phone") String phone);

        @GET("json/")
        Call<CountryModel> getCountryInfo();
    }
}
