package com.ralrora.agriculture.service.base;

import com.ralrora.agriculture.service.DataConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/**
 * A request against DataConfig.API_HOST. Parameters go to the URL query, or to a form body after
 * post().
 */
public class RestRequest {
    private final String path;
    private final Map<String, String> params;
    private final boolean post;

    private RestRequest(Builder builder) {
        path = builder.path;
        params = builder.params;
        post = builder.post;
    }

    public String getUrl() {
        String url = DataConfig.API_HOST + path;
        if (post || params.isEmpty()) {
            return url;
        }
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    public RequestBody getRequestBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.add(param.getKey(), param.getValue());
        }
        return builder.build();
    }

    public static class Builder {
        private final String path;
        private final Map<String, String> params = new LinkedHashMap<>();
        private boolean post;

        /**
         * path is relative, without a leading slash.
         */
        public Builder(String path) {
            this.path = path;
        }

        /**
         * Keeps the order of the calls. A null value is left out.
         */
        public Builder addParam(String key, Object value) {
            if (value != null) {
                params.put(key, String.valueOf(value));
            }
            return this;
        }

        public Builder post() {
            post = true;
            return this;
        }

        public RestRequest build() {
            return new RestRequest(this);
        }
    }
}
