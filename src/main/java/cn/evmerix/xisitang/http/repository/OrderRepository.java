/*
 * Builds order, promotion, payment record and account balance requests for the staff API, and
 * returns each as an Observable from the shared Retrofit service. Create calls send a bean as the
 * body through postBodyData. Lookups either put values in a FigoRetrofitParam map or format an id
 * into the path.
 */
package cn.evmerix.xisitang.http.repository;

import cn.dralero.figo.http.FigoApiService;
import cn.dralero.figo.http.FigoBaseRepository;
import cn.dralero.figo.http.FigoBaseRetrofit;
import cn.dralero.figo.http.FigoRetrofitParam;
import cn.dralero.figo.http.result.FigoHttpResult;
import cn.evmerix.xisitang.http.bean.order.CreateOrderBean;
import cn.evmerix.xisitang.http.bean.order.GetPromotionSubmitBean;
import cn.evmerix.xisitang.http.bean.order.PostOderRecordBean;

import io.reactivex.Observable;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;

public class OrderRepository extends FigoBaseRepository {
    private Retrofit retrofit;
    private FigoApiService apiService;

    public OrderRepository() {
        retrofit = FigoBaseRetrofit.INSTANCE.getRetrofit();
        apiService = retrofit.create(FigoApiService.class);
    }

    @NotNull
    @Override
    public String getMethodUrl(@NotNull String url) {
        // Same "/jyb-staff/" prefix as the other repositories, so all of them address one API
        // root.
        return String.format("/jyb-staff/%s", url);
    }

    /**
     * 新建儿童缴费订单
     */
    public Observable<FigoHttpResult> createOrder(CreateOrderBean bean) {

        // Uses the same path as getOrderList, which reads through getListData with query
        // parameters instead of posting a body.
        return apiService.postBodyData(getMethodUrl("registration/registration-fee-order"), bean);
    }

    /**
     * 根据所在商店、年级、缴费种类获取缴费订单可用的优惠
     */
    public Observable<FigoHttpResult> getPromotion(GetPromotionSubmitBean bean) {

        // The shop, grade and fee type to filter on are carried inside the bean, not as separate
        // arguments.
        return apiService.postBodyData(getMethodUrl("promotion/getOrderPromotions"), bean);
    }

    /**
     * 获取订单列表
     */
    public Observable<FigoHttpResult> getOrderList(int page, int size, int shopId, int employeeId, String startDate, String endDate, String paymentStatus) {
        // The paymentStatus argument is sent under the key "orderStatus". The date strings are
        // passed as given, so their format must match what the server expects.
        Map<String, String> retrofitParam = new FigoRetrofitParam().newBuilder()
                .addPage(page)
                .addSize(size)
                .addParam("shopId", shopId)
                .addParam("employeeId", employeeId)
                .addParam("startDate", startDate)
                .addParam("endDate", endDate)
                .addParam("orderStatus", paymentStatus)
                .build();

        return apiService.getListData(getMethodUrl("registration/registration-fee-order"), retrofitParam);
    }

    /**
     * 新建缴费记录
     */
    public Observable<FigoHttpResult> postRecord(PostOderRecordBean bean) {

        return apiService.postBodyData(getMethodUrl("registration/pay-record"), bean);
    }

    /**
     * 获取缴费记录
     */
    public Observable<FigoHttpResult> getRecord(String id) {
        // The map is built empty because the record id travels in the path.
        Map<String, String> retrofitParam = new FigoRetrofitParam().newBuilder()
                .build();

        // For example, id "42" gives "/jyb-staff/registration/pay-record/42". A null id would be
        // formatted as the text "null".
        return apiService.getData(getMethodUrl(String.format("registration/pay-record/%s", id)), retrofitParam);
    }

    /**
     * 查询学生账户余额
     */
    public Observable<FigoHttpResult> getStudentAccountBalance(String studentId) {
        Map<String, String> retrofitParam = new FigoRetrofitParam().newBuilder()
                .build();

        // The student id is placed into the path the same way as in getRecord, with an empty query
        // map.
        return apiService.getData(getMethodUrl(String.format("account/accounts/byStudentId/%s", studentId)), retrofitParam);
    }
}
