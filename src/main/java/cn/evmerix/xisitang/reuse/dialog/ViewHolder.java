/*
 * Wraps a dialog's root view and caches findViewById results by id in a SparseArray, so repeated
 * lookups of one id search the view tree only once per holder. The dialogs create a new holder for
 * each callback, so the cache lasts one call.
 */
package cn.evmerix.xisitang.reuse.dialog;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

public class ViewHolder {
    private View convertView;
    private SparseArray<View> views;

    private ViewHolder(View cView) {
        convertView = cView;
        views = new SparseArray<>();
    }

    public static ViewHolder create(View cView) {
        return new ViewHolder(cView);
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A missing id caches null, so it is searched for again on every call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked; asking for the wrong type fails with ClassCastException where the
        // result is assigned.
        return (T) view;
    }

    public void setTxt(@IdRes int viewId, String content){
        View view = getView(viewId);
        // Views that are not TextViews are silently ignored.
        if(view instanceof TextView){
            ((TextView)view).setText(content);
        }
    }

    public void setOnClickListener(int viewId, View.OnClickListener clickListener){
        View view = getView(viewId);
        // The id must exist in the layout, or this call throws a NullPointerException.
        view.setOnClickListener(clickListener);
    }
}
