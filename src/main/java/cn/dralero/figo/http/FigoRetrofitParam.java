package cn.dralero.figo.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters for FigoApiService's @QueryMap calls. Null values are left out, since Retrofit
 * rejects them; pages count from 0, as the server's pages do.
 */
public class FigoRetrofitParam {

    public Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder addParam(String key, Object value) {
            if (value != null) params.put(key, String.valueOf(value));
            return this;
        }

        public Builder addPage(int page) {
            return addParam("page", page);
        }

        public Builder addSize(int size) {
            return addParam("size", size);
        }

        public Map<String, String> build() {
            return params;
        }
    }
}
