// Stand-in for Android-PickerView (not served): a one-column picker shown as a dialog with a list.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog holds the custom layout (if one was given) above a single-choice ListView of the
 * options. Clicking a row selects it; without a custom layout the click also returns the data and
 * closes the picker. With one, the layout's own buttons call {@link #returnData()} and
 * {@link #dismiss()}. An option's text is its getPickerViewText() or getName() if it has one,
 * otherwise toString().
 */
public class OptionsPickerView<T> {
    private final OnOptionsSelectListener listener;
    private final boolean hasCustomLayout;
    private final List<T> items = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final ListView listView;
    private final Dialog dialog;
    private int selected;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener, boolean isDialog, boolean outSideCancelable) {
        this.listener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        hasCustomLayout = layoutRes != 0;
        if (hasCustomLayout) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, root, false);
            root.addView(custom);
            if (customListener != null) customListener.customLayout(custom);
        }
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            selected = position;
            if (!hasCustomLayout) {
                returnData();
                dismiss();
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (240 * context.getResources().getDisplayMetrics().density)));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = dialog.getWindow();
        if (!isDialog && window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setPicker(List<T> options) {
        items.clear();
        if (options != null) items.addAll(options);
        List<String> texts = new ArrayList<>();
        for (T item : items) texts.add(textOf(item));
        adapter.clear();
        adapter.addAll(texts);
        setSelectOptions(selected < items.size() ? selected : 0);
    }

    public void setSelectOptions(int option1) {
        selected = option1;
        if (option1 < items.size()) listView.setItemChecked(option1, true);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** The option list, so that a test can click a row. */
    public ListView getListView() {
        return listView;
    }

    /** Hands the selected index to the listener. */
    public void returnData() {
        if (listener != null && selected < items.size()) listener.onOptionsSelect(selected, 0, 0, listView);
    }

    private static String textOf(Object item) {
        for (String getter : new String[]{"getPickerViewText", "getName"}) {
            try {
                return String.valueOf(item.getClass().getMethod(getter).invoke(item));
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return String.valueOf(item);
    }
}
