/*
 * Wraps a status-bar spacer view, sets its height and toggles its visibility.
 */
package cn.evmerix.xisitang.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.evmerix.xisitang.R;

public class StatusBarView {
    private FrameLayout statusBar;
    public StatusBarView(View view,int height) {
        findViews(view);
        // A height of zero or less keeps the layout's own height. A positive value replaces it, in
        // pixels.
        if (height>0){
            ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
            layoutParams.height=height;
        }
    }

    private void findViews(View view) {
        statusBar=view.findViewById(R.id.status_bar);
    }


    public void show(){
        statusBar.setVisibility(View.VISIBLE);
    }

    public void hide(){
        statusBar.setVisibility(View.GONE);
    }

}
