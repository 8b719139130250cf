/*
 * Requests an OAuth access token for an employee from the staff API's token path. It passes grant
 * type "password", the employee's account and the given password to the shared service's getToken,
 * and returns the typed AccessTokenBean as an Observable.
 */
package cn.evmerix.xisitang.http.repository;

import cn.dralero.figo.http.FigoApiService;
import cn.dralero.figo.http.FigoBaseRepository;
import cn.dralero.figo.http.FigoBaseRetrofit;
import cn.dralero.figo.http.result.AccessTokenBean;
import cn.evmerix.xisitang.http.bean.employee.EmployeeBean;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class TokenRepository extends FigoBaseRepository {
    private Retrofit retrofit;
    private FigoApiService apiService;

    public TokenRepository() {
        retrofit = FigoBaseRetrofit.INSTANCE.getRetrofit();
        apiService = retrofit.create(FigoApiService.class);
    }

    @Override
    public String getMethodUrl(String url) {
        return String.format("/jyb-staff/%s", url);
    }

    /**
     * 获取token
     */
    public Observable<AccessTokenBean> getToken(EmployeeBean bean, String password) {
        // The bean must be non-null, since its account is read before the request is built. The
        // password is passed as given.
        return apiService.getToken(getMethodUrl("oauth/token"), "password", bean.getAccount(), password);
    }


}
