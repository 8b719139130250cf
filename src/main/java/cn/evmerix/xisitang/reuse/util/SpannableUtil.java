/*
 * Builds SpannableString values for a TextView by applying ForegroundColorSpan or AbsoluteSizeSpan
 * over computed character ranges. Each method creates a fresh SpannableString, so callers get a
 * new object every time. The two comment builders concatenate the pieces themselves and derive
 * every span offset from the lengths of the strings they joined, so the offsets always line up
 * with the text they built.
 */
package cn.evmerix.xisitang.reuse.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

public class SpannableUtil {

    /**
     * Colors the whole message; for an empty msg the span covers the range 0..0.
     */
    public static SpannableString setSpannableStyle(String msg, @ColorInt int color) {
        SpannableString spanString = new SpannableString(msg);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spanString;
    }

    /**
     * startIndex is inclusive and endIndex exclusive, both in chars of msg; setSpan throws
     * IndexOutOfBoundsException if endIndex is past the length or before startIndex.
     */
    public static SpannableString setSpannableStyle(String msg, @ColorInt int color, int startIndex, int endIndex) {
        SpannableString spanString = new SpannableString(msg);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spanString.setSpan(span, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spanString;
    }

    /**
     * The single-argument AbsoluteSizeSpan treats textSize as pixels, not sp or dp.
     */
    public static SpannableString setSpannableSize(String msg, int textSize, int startIndex, int endIndex) {
        SpannableString spanString = new SpannableString(msg);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(textSize);
        spanString.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * name must be non-null because its length sets the span offsets; a null replyName selects
     * the shorter "name：comment" layout.
     */
    public static SpannableString setCommentSpannableStyle(String name, String replyName, @ColorInt int nameColor, @ColorInt int replyNameColor, String comment) {
        if (replyName != null) {
            String content = name + " 回复 " + replyName + "：" + comment;
            SpannableString spanString = new SpannableString(content);
            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(nameColor);
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(replyNameColor);
            spanString.setSpan(foregroundColorSpan1, 0, name.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The 4 covers " 回复 " (space, two characters, space). For name "Ann" and replyName
            // "Bo": 0..3 name, 3..7 separator, 7..9 replyName, then 9..end.
            spanString.setSpan(foregroundColorSpan2, name.length(), name.length() + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The reply name is painted in nameColor again, so both names share one color and the
            // separator stands out.
            spanString.setSpan(new ForegroundColorSpan(nameColor), name.length() + 4, name.length() + 4 + replyName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // This last range starts at the full-width colon, so the colon and the comment both
            // take replyNameColor.
            spanString.setSpan(new ForegroundColorSpan(replyNameColor), name.length() + 4 + replyName.length(), content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return spanString;
        } else {
            // For name "Ann" and comment "hi" the text is "Ann：hi" (length 6): 0..4 covers the
            // name and its colon in nameColor, and 4..6 covers the comment in replyNameColor.
            String content = name + "：" + comment;
            SpannableString spanString = new SpannableString(content);
            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(nameColor);
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(replyNameColor);
            spanString.setSpan(foregroundColorSpan1, 0, name.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spanString.setSpan(foregroundColorSpan2, name.length() + 1, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return spanString;
        }
    }


    /**
     * For name "Bo" and comment "ok" the text is "回复Bo：ok" (length 7): 0..2 takes replyNameColor,
     * 2..4 takes nameColor, and 5..7 takes replyNameColor. The colon at index 4 gets no span and
     * keeps the view's default color.
     */
    public static SpannableString setCustomCommentSpannableStyle(String name, @ColorInt int nameColor, @ColorInt int replyNameColor, String comment) {
        String content = "回复" + name + "：" + comment;
        SpannableString spanString = new SpannableString(content);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(nameColor);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(replyNameColor);
        spanString.setSpan(foregroundColorSpan1, 2, name.length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanString.setSpan(foregroundColorSpan2, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(replyNameColor), 2 + name.length() + 1, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spanString;
    }

}
