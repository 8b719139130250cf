/*
 * Converts Chinese text to pinyin for the contact picker's sort keys, using pinyin4j with
 * lowercase, toneless output. getPinYin spells out each character in full, while getFirstSpell
 * keeps only the first letter of each character's pinyin. Both take the first listed reading of a
 * character that has several, and keep ASCII characters as they are.
 */
package cn.evmerix.xisitang.view.selectPeopleView;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 获取拼音的类
 */

public class PinyinUtils {

    /**
     * 把汉字转为拼音
     */
    public  static String getPinYin(String chinese) {
        String pinyinName = "";
        // Surrounding whitespace is trimmed first, so "  张三 " becomes "zhangsan".
        char[] nameChar = chinese.trim().toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);

        try {
            for (int i = 0; i < nameChar.length; i++) {
                char x = nameChar[i];
                // Only single characters in U+4E00–U+9FA5 are converted; letters, digits and
                // symbols are appended unchanged, so "A张" gives "Azhang".
                if (Character.toString(x).matches("[\\u4E00-\\u9FA5]+")) {
                    pinyinName += PinyinHelper.toHanyuPinyinStringArray(x, defaultFormat)[0];//[0]代表取
                    // 第一个读音
                } else {
                    pinyinName += Character.toString(x);
                }
            }

        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }

        return pinyinName;
    }

    /**
     * 把汉字转为首拼音
     */
    public static String getFirstSpell(String str) {
        StringBuffer pybf = new StringBuffer();
        char[] arr = str.toCharArray();

        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char curChar : arr) {
            // Characters above 128 go through pinyin4j, and a null result (no pinyin) drops the
            // character.
            if (curChar > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curChar, defaultFormat);
                    if (temp != null) {
                        pybf.append(temp[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(curChar);
            }
        }
        // Non-word characters (anything but letters, digits and underscore) are stripped, e.g. "张
        // 三!" builds "z s!" and returns "zs".
        return pybf.toString().replaceAll("\\W", "").trim();
    }
}
