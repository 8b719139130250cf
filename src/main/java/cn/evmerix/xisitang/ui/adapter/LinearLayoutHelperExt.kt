package cn.evmerix.xisitang.ui.adapter

import com.alibaba.android.vlayout.layout.LinearLayoutHelper

/**
 * vlayout's LinearLayoutHelper has only setDividerHeight; this gives the adapters the property
 * form. The getter reads the helper's private mDividerHeight.
 */
var LinearLayoutHelper.dividerHeight: Int
    get() = LinearLayoutHelper::class.java.getDeclaredField("mDividerHeight").let {
        it.isAccessible = true
        it.getInt(this)
    }
    set(value) = setDividerHeight(value)
