/*
 * Orders contact rows for the picker: rows whose first pinyin letter is not A–Z (the "#" group)
 * sort before all lettered rows, and within each group rows compare by their full pinyin string.
 */
package cn.evmerix.xisitang.view.selectPeopleView;

import java.util.Comparator;

public class PinyinComparator implements Comparator<PersonBean> {

    @Override
    public int compare(PersonBean o1, PersonBean o2) {
        return sort(o1, o2);
    }

    private int sort(PersonBean o1, PersonBean o2) {
        char c1 = o1.getFirstPinYin().toUpperCase().charAt(0);
        char c2 = o2.getFirstPinYin().toUpperCase().charAt(0);

        //首位是字母
        if (c1 >= 'A' && c1 <= 'Z') {
            //比较首字母
            if (c2 >= 'A' && c2 <= 'Z') {
                // 按约定俗成的排序规则来
                String pinyin1 = o1.getPinYin().toUpperCase();
                String pinyin2 = o2.getPinYin().toUpperCase();
                // Case is ignored here, e.g. "ZHANGSAN" against "LISI" gives a positive result, so
                // Zhang follows Li.
                return pinyin1.compareTo(pinyin2);
            } else {
                //将c2放到前面
                return 1;
            }
        } else {
            // Two "#" rows are ordered by their pinyin, like two lettered rows.
            return (c2 >= 'A' && c2 <= 'Z') ? -1 : o1.getPinYin().compareTo(o2.getPinYin());
        }
    }
}
