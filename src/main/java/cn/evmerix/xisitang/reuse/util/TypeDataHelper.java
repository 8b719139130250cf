/*
 * Shows a single-column picker of options for one category key and passes the chosen TypeBean to a
 * listener. showTypeDialog replaces any earlier picker, then takes the options from a static cache
 * or loads them through ParamConfigRepository. There are three load paths: a class list for the
 * static orgId, a campus list, or a generic list for the key. Loaded lists go through
 * saveShowDialog, which caches them and shows the picker. At show time and again at selection
 * time, filter narrows the customer-classification list by the mKeyword prefix. Requests are bound
 * to the caller's activity or fragment lifecycle and end at DESTROY.
 */
package cn.evmerix.xisitang.reuse.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.dralero.figo.http.FigoHttpResultUtils4J;
import cn.dralero.figo.http.result.FigoHttpResult;
import cn.evmerix.reuse.R;
import cn.evmerix.xisitang.reuse.base.BaseActivity;
import cn.evmerix.xisitang.reuse.base.BaseFragment;
import cn.evmerix.xisitang.reuse.http.bean.ClassBean;
import cn.evmerix.xisitang.reuse.http.bean.TypeBean;
import cn.evmerix.xisitang.reuse.http.repository.ParamConfigRepository;
import cn.lorrabex.base.utils.ToastHelper;
import cn.lorrabex.base.vlayout.base.ListData;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 配置关键字的url在此方法中配置
 */
public class TypeDataHelper {

    /**
     * Set in each constructor; it supplies every list that this helper shows.
     */
    private ParamConfigRepository paramConfigRepository;
    /**
     * Replaced on every showTypeDialog call. The cancel and confirm handlers read this field, not
     * a local, so they act on whichever picker is current when they are clicked.
     */
    public OptionsPickerView<TypeBean> optionsPickerView;
    /**
     * Cache from request key to loaded list, shared by all instances because it is static. It is a
     * HashMap, so entries have no age order.
     */
    public static Map<String, List<TypeBean>> TypeBeanMap = new HashMap<>();
    /**
     * saveShowDialog evicts one entry only when the size is above 10 and then puts, so the map
     * holds at most 11 keys.
     */
    private static final int cacheNum = 10;
    /**
     * Prefix applied by filter for the customer-classification key only; null or empty turns
     * filtering off.
     */
    private String mKeyword = null;
    /**
     * Static, so the value from the most recent showTypeDialogForClass call on any instance is the
     * one used. A class-key request made through a plain showTypeDialog overload reuses that last
     * value.
     */
    private static String orgId = "";

    public TypeDataHelper() {
        this.paramConfigRepository = new ParamConfigRepository();
    }

    @Deprecated
    public TypeDataHelper(boolean constrainProxy) {
        this.paramConfigRepository = new ParamConfigRepository(constrainProxy);
    }

    /**
     * Values are the keys that callers pass to showTypeDialog and that the cache stores. The class
     * and campus entries pick their own load paths. showTypeDialog and filter call
     * keyMap.get(...).equals on the class, campus and customer-classification entries, so each of
     * those three must stay in the map or these calls throw NullPointerException.
     */
    public static Map<String, String> keyMap = new HashMap<String, String>() {
        {
            put("家长关系", "operation-center-jzgx");
            put("课程科目", "course-kckm");
            put("课程大类", "course-kcsx");
            put("成绩水平", "operation-center-cjsp");
            put("年级", "course-nj");
            put("机构类型", "org-jglx");
            put("客户分类", "operation-center-khfl");
            put("客户来源", "operation-center-khly");
            put("跟进主题", "operation-center-gjzt");
            put("跟进方式", "operation-center-gjfs");
            put("回访主题", "operation-center-hfzt");
            put("回访方式", "operation-center-hffs");
            put("客户满意度", "operation-center-khmyd");
            put("付款方式", "operation-center-xjfkfs");
            put("考试类别", "task-kslb");
            put("口碑类型", "operation-center-kblx");
            put("授课方式", "course-skfs");
            put("品牌", "org-pp");
            put("广告位置", "micro-course-ggwz");
            put("订单状态", "bdzz_ddzt");
            put("校区", "organization/org/findCampusList");
            put("班级", "education/class/workbenchClassPage");
        }
    };

    public static Map<String, String> sysKeyMap = new HashMap<String, String>() {
        {
            put("客服电话", "lxkf");
        }
    };



    public void showTypeDialog(BaseActivity context, String key, final OnSelectTypeBeanListener selectTypeBean) {
        // Binds the request to the activity lifecycle so results are dropped once it reaches
        // DESTROY.
        showTypeDialog(context, key, context.lifecycle(), ActivityEvent.DESTROY, selectTypeBean);
    }

    public void showTypeDialog(BaseFragment fragment, String key, final OnSelectTypeBeanListener selectTypeBean) {
        // Uses the fragment's mContext both to build the picker and for the error toast.
        showTypeDialog(fragment.mContext, key, fragment.lifecycle(), FragmentEvent.DESTROY, selectTypeBean);
    }

    public void showTypeDialogForClass(BaseFragment fragment, String orgId, final OnSelectTypeBeanListener selectTypeBean) {
        // Stored before the request starts, because the class branch reads the static field rather
        // than a parameter.
        TypeDataHelper.orgId = orgId;
        showTypeDialog(fragment.mContext, keyMap.get("班级"), fragment.lifecycle(), FragmentEvent.DESTROY, selectTypeBean);
    }
    public void showTypeDialogForClass(BaseActivity context, String orgId,final OnSelectTypeBeanListener selectTypeBean) {
        TypeDataHelper.orgId = orgId;
        showTypeDialog(context, keyMap.get("班级"), context.lifecycle(), ActivityEvent.DESTROY, selectTypeBean);
    }
    /**
     * observable and event go straight to RxLifecycle.bindUntilEvent, so event must be a value
     * that observable emits, such as ActivityEvent.DESTROY for an activity lifecycle.
     */
    public void showTypeDialog(Context context, final String key, Observable observable, Object event, final OnSelectTypeBeanListener selectTypeBean) {

        // Dismisses the earlier picker so that at most one picker from this helper is on screen.
        if (optionsPickerView != null) {
            optionsPickerView.dismiss();
            optionsPickerView = null;
        }
        optionsPickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The list is read from the cache and filtered again at click time. The size check
                // ignores an index that falls past the end, for example when the keyword narrowed
                // the list after the picker was filled.
                List<TypeBean> mList = filter(key, TypeBeanMap.get(key));
                if (mList.size() > options1) {
                    selectTypeBean.onSelectTypeBean(mList.get(options1));
                }
            }
        }).setLayoutRes(R.layout.layout_single_data, new CustomListener() {
            @Override
            public void customLayout(View v) {
                v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionsPickerView.dismiss();
                    }
                });
                v.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData reports the current wheel position to onOptionsSelect, which
                        // runs before the picker closes.
                        optionsPickerView.returnData();
                        optionsPickerView.dismiss();
                    }
                });
            }
        }).isDialog(false).setOutSideCancelable(true).build();

        // The class list is never read from the cache because it depends on orgId; it is fetched
        // again on every call.
        if (TypeBeanMap.containsKey(key) && !keyMap.get("班级").equals(key)) {//非班级取缓存
            List<TypeBean> mList = filter(key, TypeBeanMap.get(key));

            optionsPickerView.setPicker(mList);
            optionsPickerView.show();
        } else if (keyMap.get("班级").equals(key)) {//班级另外实现
            // Work runs on the io scheduler and the result is observed on the main thread, because
            // saveShowDialog touches the picker view.
            paramConfigRepository.getClassList(orgId)
                    .subscribeOn(Schedulers.io())
                    .map(new FigoHttpResultUtils4J<ClassBean>().HandleResultList(ClassBean.class))
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycle.bindUntilEvent(observable, event))
                    .subscribe(new Observer<ListData<ClassBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ListData<ClassBean> data) {
                            List<ClassBean> classBeanList = data.getContent();
                            // A LinkedHashSet keeps the server order and drops entries that
                            // TypeBean's equals treats as duplicates.
                            LinkedHashSet<TypeBean> typeBeans = new LinkedHashSet<>();
                            for (int i=0;i<classBeanList.size();i++){

                                TypeBean typeBean=new TypeBean();
                                typeBean.setId(classBeanList.get(i).getEduClass().getId());
                                typeBean.setName(classBeanList.get(i).getEduClass().getName());
                                typeBeans.add(typeBean);
                            }
                            List<TypeBean> typeBeansList=new ArrayList<>();
                            typeBeansList.addAll(typeBeans);
                            saveShowDialog(typeBeansList,key);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            //校区走新接口不复用老类型走法
            Observable<FigoHttpResult> listObservable=keyMap.get("校区").equals(key)?paramConfigRepository.getCampusList():paramConfigRepository.getCustomerList(key);
            // The campus key uses getCampusList; every other key is passed to getCustomerList as
            // the type key.
            listObservable
                    .subscribeOn(Schedulers.io())
                    .map(new FigoHttpResultUtils4J<TypeBean>().HandleResultList(TypeBean.class))
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycle.bindUntilEvent(observable, event))
                    .subscribe(new Observer<ListData<TypeBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ListData<TypeBean> data) {
                            List<TypeBean> mList = data.getContent();
                            saveShowDialog(mList, key);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error message is shown as a toast and the picker stays hidden.
                            ToastHelper.ShowToast(e.getMessage(), context);

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }


    }

    /**
     * The evicted key is whichever the HashMap iterates first, and eviction happens even when the
     * key is already cached and put only replaces it.
     */
    private void saveShowDialog(List<TypeBean> data,String key) {
        if (TypeBeanMap.size() > cacheNum) {
            TypeBeanMap.remove(TypeBeanMap.keySet().iterator().next());
        }
        TypeBeanMap.put(key, data);
        List<TypeBean> mList = filter(key, data);

        optionsPickerView.setPicker(mList);
        optionsPickerView.show();
    }

    /**
     * Returns a new list of beans whose keyword starts with mKeyword only for the
     * customer-classification key with a non-empty mKeyword; otherwise it returns the same list
     * instance.
     */
    private List<TypeBean> filter(String key, List<TypeBean> list) {
        if (keyMap.get("客户分类").equals(key)) {
            List<TypeBean> temp = new ArrayList<>();
            if (!TextUtils.isEmpty(mKeyword)) {
                for (TypeBean bean : list) {
                    if (bean.getKeyWord().startsWith(mKeyword)) {
                        temp.add(bean);
                    }
                }
                return temp;
            } else {
                return list;
            }
        } else {
            return list;
        }
    }

    public String getKeyWord() {
        return mKeyword;
    }

    /**
     * Takes effect at the next show and also at selection, because both call filter, so changing
     * it while a picker is open can shift which item an index maps to.
     */
    public void setKeyWord(String mKeyword) {
        this.mKeyword = mKeyword;
    }

    /**
     * Called from onOptionsSelect, and only when the selected index is within the filtered list.
     */
    public interface OnSelectTypeBeanListener {
        void onSelectTypeBean(TypeBean typeBean);
    }
}
