// Stand-in for Android-PickerView (not served): lets the caller wire the custom layout's views.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
