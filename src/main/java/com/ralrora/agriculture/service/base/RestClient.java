package com.ralrora.agriculture.service.base;

import com.ralrora.agriculture.service.DataConfig;
import com.ralrora.agriculture.service.user.UserClient;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. Every call passes a full @Url, so the base URL is only a formality.
 */
public class RestClient {
    private static Retrofit retrofit;

    public static <T> T getService(Class<T> service) {
        return getRetrofit().create(service);
    }

    private static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            // A request without its own Authorization header gets the stored user's token.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        if (request.header("Authorization") == null) {
                            request = request.newBuilder().header("Authorization", UserClient.getToken()).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(DataConfig.API_HOST)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
