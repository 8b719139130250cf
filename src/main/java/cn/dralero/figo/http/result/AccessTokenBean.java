package cn.dralero.figo.http.result;

/**
 * Field names must match the token response keys exactly for JSON mapping.
 */
public  class  AccessTokenBean{

        /**
         * access_token : ACCESS_TOKEN_PLACEHOLDER
         * token_type : bearer
         * refresh_token : REFRESH_TOKEN_PLACEHOLDER
         * expires_in : 7199
         * scope : all
         */

        public String access_token;
        public String token_type;
        public String refresh_token;
        public int expires_in;
        public String scope;

}
