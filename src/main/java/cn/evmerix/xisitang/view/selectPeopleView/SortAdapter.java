/*
 * Binds the sorted PersonBean list to list rows showing a group letter, name, avatar and check
 * box. getPositionForSection finds the first row of a letter group by a linear scan. getView uses
 * it to show the letter only on that first row, and the sidebar handler uses it to scroll. Clicks
 * are passed to OnItemOnClickListener, and the changeItem methods change the beans' check flags
 * and refresh the list. The list must already be grouped by letter, as PinyinComparator leaves it,
 * for each header to appear once.
 */
package cn.evmerix.xisitang.view.selectPeopleView;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.http.bean.employee.EmployeeBean;
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper;

import java.util.List;

public class SortAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PersonBean> persons;
    public OnItemOnClickListener mOnItemOnClickListener;

    public SortAdapter(Context context, List<PersonBean> persons) {
        this.context = context;
        this.persons = persons;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.persons.size();
    }

    public Object getItem(int position) {
        return persons.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final PersonBean person = persons.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Row views are inflated once and their child views cached in a ViewHolder tag, so
            // recycled rows skip the lookups.
            convertView = inflater.inflate(R.layout.list_item, null);
            holder.tv_tag = convertView.findViewById(R.id.tv_lv_item_tag);
            holder.tv_name = convertView.findViewById(R.id.tv_lv_item_name);
            holder.iv_head = convertView.findViewById(R.id.iv_lv_item_head);
            holder.item = convertView.findViewById(R.id.item);
            holder.checkBox = convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int section = getPositionForSection(person.getFirstPinYin().charAt(0));
        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == section) {
            holder.tv_tag.setVisibility(View.VISIBLE);
            holder.tv_tag.setText(person.getFirstPinYin());
        } else {
            holder.tv_tag.setVisibility(View.GONE);
        }
        holder.tv_name.setText(person.getName());

        EmployeeBean employeeBean = person.getEmployeeBean();
        // Avatars are loaded only for rows with an employee bean; an empty avatar is passed as ""
        // with the same default drawable.
        if (employeeBean != null) {
            if (!TextUtils.isEmpty(employeeBean.getAvatar())) {
                ImageLoaderHelper.loadAvatar(context, employeeBean.getAvatar(), holder.iv_head,
                        R.drawable.ic_mine_default_avatar);
            } else
                ImageLoaderHelper.loadAvatar(context, "", holder.iv_head,
                        R.drawable.ic_mine_default_avatar);
        }
        holder.checkBox.setChecked(person.isCheck());
        // Disabled rows turn off both the check box and the row container, and a disabled
        // container does not deliver clicks to the listener set below.
        holder.checkBox.setEnabled(person.isEnable());

        holder.item.setEnabled(person.isEnable());

        // A new listener is set on every bind, capturing this row's bean and position so a
        // recycled view never reports its previous row.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemOnClickListener != null) {
                    mOnItemOnClickListener.onItemOnClickListener(person, position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tv_tag;
        TextView tv_name;
        ImageView iv_head;

        LinearLayout item;
        CheckBox checkBox;
    }

    /**
     * Compares the upper-cased first character of each row's key with the given character code,
     * returning the first matching index or -1; getView calls it once per bound row.
     */
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < this.persons.size(); i++) {
            PersonBean personBean = this.persons.get(i);
            char firstChar = personBean.getFirstPinYin().toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the list without sorting, so callers must pass rows already grouped by letter.
     */
    public void setData(List<PersonBean> people) {
        this.persons = people;
        notifyDataSetChanged();
    }

    public List<PersonBean> getData() {
        return this.persons;
    }
    public void changeItemStatus(boolean check, int position) {

        persons.get(position).setCheck(check);
        notifyDataSetChanged();
    }
    /**
     * The check argument is ignored: every row is cleared and the chosen one is always checked, so
     * tapping a checked row keeps it checked.
     */
    public void changeItemRadioStatus(boolean check, int position) {
        for (PersonBean personBean : persons) {
            personBean.setCheck(false);
        }
        persons.get(position).setCheck(true);
        notifyDataSetChanged();
    }
    /**
     * 设置条目点击监听
     */
    public void setOnItemClickListener(OnItemOnClickListener onItemClickListener) {
        if (onItemClickListener != null) {
            mOnItemOnClickListener = onItemClickListener;
        }
    }

    public interface OnItemOnClickListener {
        public void onItemOnClickListener(PersonBean personBean, int position);
    }
}
