// Stand-in for ConvenientBanner (not served): told when another page becomes current.
package com.bigkoo.convenientbanner.listener;

public interface OnPageChangeListener {
    void onPageSelected(int index);
}
