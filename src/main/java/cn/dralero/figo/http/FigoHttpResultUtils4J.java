/*
 * Builds RxJava mapping functions that turn server responses into app objects. The token function
 * stores a non-null access token in FigoTokenManage.INSTANCE and passes the bean through
 * unchanged. The other two unwrap a FigoHttpResult, using Gson to turn its data into either one
 * object of the given class or a paged ListData. When the result is not a success they throw an
 * Exception, so the stream ends with an error. An invalid token produces a fixed "login expired,
 * please log in again" message instead of the server's message.
 */
package cn.dralero.figo.http;

import cn.dralero.figo.FigoTokenManage;
import cn.dralero.figo.http.result.AccessTokenBean;
import cn.dralero.figo.http.result.FigoHttpResult;
import cn.lorrabex.base.vlayout.base.ListData;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.functions.Function;

import java.util.ArrayList;

public class FigoHttpResultUtils4J<T> {

    public Function<AccessTokenBean, AccessTokenBean> HandleTokenResult() {
        return new Function<AccessTokenBean, AccessTokenBean>() {
            @Override
            public AccessTokenBean apply(AccessTokenBean accessTokenBean) throws Exception {
                // A response without a token leaves the previously stored token in place rather
                // than clearing it.
                if (accessTokenBean.access_token != null)
                    FigoTokenManage.INSTANCE.setToken(accessTokenBean.access_token);
                return accessTokenBean;
            }
        };
    }

    /**
     * The class argument is needed because the generic type is erased at runtime and Gson must
     * know the target type.
     */
    public Function<FigoHttpResult, T> HandleResult(final Class<T> tClass) {
        return new Function<FigoHttpResult, T>() {
            @Override
            public T apply(FigoHttpResult figoHttpResult) throws Exception {
                if (figoHttpResult.isSuccess())
                    return new Gson().fromJson(figoHttpResult.getData(), tClass);
                else {
                    // The token check comes before the server message, so an expired login always
                    // shows the fixed prompt.
                    if (figoHttpResult.isTokenInvalid()) {
                        throw new Exception("您的登录账号已过期，请重新登录");
                    } else {
                        throw new Exception(figoHttpResult.getMsg());
                    }
                }
            }

        };
    }

    public Function<FigoHttpResult, ListData<T>> HandleResultList(final Class<T> tClass) {
        return new Function<FigoHttpResult, ListData<T>>() {
            @Override
            public ListData<T> apply(FigoHttpResult figoHttpResult) throws Exception {
                if (figoHttpResult.isSuccess()) {
                    ListData<T> data = new ListData<T>();
                    JsonObject pageData = figoHttpResult.getData();

                    // Each paging field is copied only when present, so a field missing from the
                    // response keeps its ListData default.
                    if (pageData.has("totalElements")) {
                        data.setTotalElements(pageData.get("totalElements").getAsInt());
                    }
                    if (pageData.has("totalPages")) {
                        data.setTotalPages(pageData.getAsJsonPrimitive("totalPages").getAsInt());
                    }
                    if (pageData.has("last")) {
                        data.setLast(pageData.getAsJsonPrimitive("last").getAsBoolean());
                    }
                    if (pageData.has("first")) {
                        data.setFirst(pageData.getAsJsonPrimitive("first").getAsBoolean());
                    }
                    if (pageData.has("numberOfElements")) {
                        data.setNumberOfElements(pageData.getAsJsonPrimitive("numberOfElements").getAsInt());
                    }
                    if (pageData.has("size")) {
                        data.setSize(pageData.getAsJsonPrimitive("size").getAsInt());
                    }
                    if (pageData.has("number")) {
                        data.setNumber(pageData.getAsJsonPrimitive("number").getAsInt());
                    }

                    // getAsJsonArray yields null when "content" is absent, which the check below
                    // guards against; the page then has an empty list.
                    JsonArray contentArray = pageData.getAsJsonArray("content");
                    // Guarantees a non-null list, so the add calls work and callers never see null
                    // content.
                    if (data.getContent() == null) {
                        data.setContent(new ArrayList<T>());
                    }

                    if (contentArray != null) {
                        for (int index = 0; index < contentArray.size(); index++) {
                            // Elements are converted one by one in array order, so three JSON
                            // items give three objects in the same order.
                            data.getContent().add(new Gson().fromJson(contentArray.get(index), tClass));
                        }
                    }
                    return data;
                } else {
                    if (figoHttpResult.isTokenInvalid()) {
                        throw new Exception("您的登录账号已过期，请重新登录");
                    } else {
                        throw new Exception(figoHttpResult.getMsg());
                    }
                }
            }
        };
    }


}
