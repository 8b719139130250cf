/*
 * Shows a contact picker: setData copies the supplied people into new PersonBean rows with pinyin
 * keys, sorts them with PinyinComparator and hands them to a fresh SortAdapter in the list. A
 * SideBar letter touch scrolls the list to that letter's first row. Row clicks either toggle a
 * check box or make a single choice reported to OnItemSelectDataListener, depending on the mode.
 * The logged-in user from AppRepository is read once at construction and used to relabel that
 * user's row. setData must have run before the sidebar is touched, because the letter listener
 * reads mAdapter.
 */
package cn.evmerix.xisitang.view.selectPeopleView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.http.bean.employee.UserBean;
import cn.evmerix.xisitang.repository.AppRepository;
import cn.evmerix.xisitang.view.BottomSheetListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人选择组件，按拼音首字母排序显示
 */
public class SelectContactView extends RelativeLayout {
    /**
     * Mode values for setMode; any mode other than MULTI_SELECT, including the initial 0, behaves
     * as single selection.
     */
    public static final int MULTI_SELECT = 1;
    public static final int SELECT = 2;

    List<PersonBean> mPersonBeans;//需要显示的数据
    private int mMode = 0;
    BottomSheetListView mListView;
    TextView mDialog;
    SideBar mSidebar;
    SortAdapter mAdapter;
    Context mContext;
    public OnItemSelectDataListener mOnItemSelectDataListener;

    /**
     * Read once in init, so this view keeps the user that was signed in when it was built.
     */
    private UserBean mUserBean;

    public SelectContactView(Context context) {
        super(context);
        init(context);
    }

    public SelectContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectContactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mUserBean = AppRepository.INSTANCE.getUser();
        View view = LayoutInflater.from(context).inflate(R.layout.select_contact_view, this);
        mListView = view.findViewById(R.id.list_View);
        mDialog = view.findViewById(R.id.dialog);
        mSidebar = view.findViewById(R.id.sidebar);
        initDialogText();
    }

    private void initDialogText() {
        mSidebar.setTextView(mDialog);
        mSidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The letter's first character is matched against each row's group key; -1 means
                // no row has that letter, and the list stays where it is.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });
    }

    public void hideSidebar() {
        mSidebar.setVisibility(GONE);
    }

    public void setMode(int type) {

        mMode = type;
    }

    public int getMode() {
        return mMode;
    }

    public void setData(List<PersonBean> people) {
        setData(people, null);
    }

    /**
     * A null list leaves the current rows and adapter untouched; otherwise each call replaces the
     * adapter and re-attaches the click listener, so checks made on the old rows are kept only if
     * the input beans carry them.
     */
    public void setData(List<PersonBean> people, List<String> disableEmployeeIds) {
        if (people != null) {
            mPersonBeans = getData(people, disableEmployeeIds);
            Collections.sort(mPersonBeans, new PinyinComparator());
            mAdapter = new SortAdapter(mContext, mPersonBeans);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            itemListener();
        }
    }

    private void itemListener() {
        mAdapter.setOnItemClickListener(new SortAdapter.OnItemOnClickListener() {
            @Override
            public void onItemOnClickListener(PersonBean personBean, int position) {
                PersonBean pb = mAdapter.getData().get(position);
                if (mMode == MULTI_SELECT) {
                    // Multi-select flips only this row; single-select clears every row, checks the
                    // tapped one whatever the flag, then reports it.
                    mAdapter.changeItemStatus(!pb.isCheck(), position);

                } else {

                    mAdapter.changeItemRadioStatus(!pb.isCheck(), position);
                    if (mOnItemSelectDataListener != null) {
                        mOnItemSelectDataListener.OnItemSelectDataListener(pb, position);
                    }

                }

            }
        });
    }

    /**
     * Returns the adapter's live list, so check flags set by clicks are read directly; setData
     * must have run first, since this reads mAdapter.
     */
    public List<PersonBean> getEntities() {
        return mAdapter.getData();
    }

    /**
     * 生成带拼音和首字母的联系人数据
     *
     * @param personBeanList 联系人列表
     * @param disableEmployeeIds 不可用的联系人
     */
    private List<PersonBean> getData(List<PersonBean> personBeanList, List<String> disableEmployeeIds) {
        // New beans are built rather than editing the inputs, so the caller's list keeps its order
        // and flags.
        List<PersonBean> entities = new ArrayList<PersonBean>();
        for (int i = 0; i < personBeanList.size(); i++) {
            PersonBean temp = personBeanList.get(i);
            String pinyin;

            PersonBean person=new PersonBean();
            // The current user is renamed 我自己 and keyed by "#", so it lands in the "#" group at
            // the top. Customer rows carry their orgId in employeeBean.id, so only employee rows
            // can be the current user.
            if (temp.getCustomerBean() == null && temp.getEmployeeBean().getId() == mUserBean.getEmployee().getId()) {
                pinyin = PinyinUtils.getPinYin("#");
                person.setName("我自己");
            } else {
                pinyin = PinyinUtils.getPinYin(temp.getName());
                person.setName(temp.getName());
            }

            // Only true is copied; an unchecked input leaves the new bean's default.
            if (temp.isCheck()) {
                person.setCheck(true);
            }

            // The sort key is the first pinyin character, e.g. "zhongguo" gives "Z"; anything
            // other than A–Z, or a blank name, is filed under "#".
            String sortString = pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            person.setPinYin(pinyin);
            person.setEmployeeBean(temp.getEmployeeBean());
            person.setCustomerBean(temp.getCustomerBean());
            if (sortString.matches("[A-Z]")) {
                person.setFirstPinYin(sortString);
            } else {
                person.setFirstPinYin("#");
            }
            // Enablement is decided by the employee id as a string, e.g. id 42 is disabled if the
            // list holds "42"; with no list, the flag is left at the bean default.
            if (disableEmployeeIds != null) {
                person.setEnable(!disableEmployeeIds.contains(String.valueOf(personBeanList.get(i).getEmployeeBean().getId())));
            }
            entities.add(person);
        }
        return entities;
    }


    public  interface OnItemSelectDataListener {
        public void OnItemSelectDataListener(PersonBean personBean, int position);
    }

    /**
     * Passing null keeps the previous listener rather than clearing it.
     */
    public void setOnItemSelectDataListener(OnItemSelectDataListener onItemSelectDataListener) {
        if (onItemSelectDataListener != null) {
            mOnItemSelectDataListener = onItemSelectDataListener;
        }
    }

    public SortAdapter getmAdapter() {
        return mAdapter;
    }
}
