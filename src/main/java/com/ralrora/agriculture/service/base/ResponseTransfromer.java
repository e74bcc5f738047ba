package com.ralrora.agriculture.service.base;

import android.content.Intent;

import com.android.util.LContext;
import com.ralrora.agriculture.service.user.UserClient;

import io.reactivex.functions.Function;

/**
 * Unwraps data from a 200 reply; any other code becomes an HttpResponseException.
 */
public class ResponseTransfromer<T> implements Function<HttpResponse<T>, T> {

    @Override
    public T apply(HttpResponse<T> response) throws Exception {
        if (response.code == 200) {
            return response.data;
        }
        throw fail(response);
    }

    /**
     * Code 401 means the stored token is no longer valid: the user is dropped and MainActivity is
     * told to ask for a new login, once, by the 401 that still finds the user stored.
     */
    public static HttpResponseException fail(HttpResponse<?> response) {
        if (response.code == 401) {
            boolean stored;
            synchronized (ResponseTransfromer.class) {
                stored = UserClient.getUser() != null;
                UserClient.loginOut();
            }
            if (stored) LContext.getContext().sendBroadcast(new Intent(LContext.pkgName + ".action.login"));
        }
        return new HttpResponseException(response.code, response.alert);
    }
}
