/*
 * A row that inflates one image view and fills it from a URL through ImageLoaderHelper.
 */
package cn.evmerix.xisitang.view.itemStudentBehaviourView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import cn.evmerix.xisitang.R
import cn.lorrabex.base.image_loader.ImageLoaderHelper

class ItemStudentBehaviourView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    init {
        View.inflate(context, R.layout.item_student_behaviout_view, this)
    }

    /**
     * Hands url, possibly null, to the loader unchanged, along with default_square_image_2 as the
     * drawable argument.
     */
    fun setImg(url:String?){
        ImageLoaderHelper().displayImage(context,url,this.findViewById<ImageView>(R.id.imImg),R.drawable.default_square_image_2)
    }
}
