/*
 * Bottom-sheet dialog fragment that offers a save-image option: a tap on the tv_save_img view
 * hands this dialog to the registered OnItemListener. Taps do nothing while no listener is set,
 * and the click handler never dismisses the dialog itself.
 */
package com.bilibili.boxing_impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * 保存功能选择框
 */
public class SelectSaveLocalDialog extends BottomSheetDialogFragment {

    private OnItemListener mOnItemListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // dialog itself.
        return inflater.inflate(R.layout.dialog_select_save_local, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TextView tvSaveImg = view.findViewById(R.id.tv_save_img);
        tvSaveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemListener != null)
                    mOnItemListener.saveImage(SelectSaveLocalDialog.this);
            }
        });
    }

    public interface OnItemListener {
        void saveImage(SelectSaveLocalDialog dialog);
    }

    /**
     * May be called before or after the view is created, since the click handler reads the field
     * only when a tap happens.
     */
    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }
}
