/*
 * A class summary card showing a name, a ratio, a school, four optional detail rows and a progress
 * bar. Each detail row hides itself when its text is empty. The progress bar's fill and track are
 * built in code as rounded shapes. The init block inflates the layout, applies a default fill
 * colour and clears the four rows, so they start hidden. max and process remember the last range
 * and value, so setProgressColor can push them back after it replaces the drawable layers.
 */
package cn.evmerix.xisitang.view.itemSelectStudentView

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import cn.evmerix.xisitang.R
import com.blankj.utilcode.util.SizeUtils
import kotlinx.android.synthetic.main.item_class_view.view.*
import kotlin.jvm.JvmOverloads

class ItemClassView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs,defStyle) {

    /**
     * The defaults of 100 and 0 are what setProgressColor in init passes on before any real value
     * is set.
     */
    private var max: Int = 100
    private var process: Int = 0

    /**
     * This is read only when setProgressColor builds its shapes. Changing it later has no effect
     * until setProgressColor is called again. It must stay declared above init, or it would still
     * be 0 when init uses it.
     */
    var progressRadius: Float = SizeUtils.dp2px(5f).toFloat()

    init {
        View.inflate(context,R.layout.item_class_view,this)
        setProgressColor(Color.parseColor("#3988FB"))
        // Passing empty strings makes these rows start out hidden.
        setClassRoom("")
        setTeacher("")
        setManage("")
        setAssistant("")
    }

    fun setName(string: String?){
        tvName.text=string
    }

    fun setRatio(string: String?){
        tvRatio.text=string
    }

    fun setSchool(string: String?){
        tvSchool.text=string
    }

    fun setClassRoom(string: String?){
        tvRoom.text=string
        // Both null and an empty string count as empty here and hide the row.
        liRoom.visibility=if (TextUtils.isEmpty(string)) View.GONE else View.VISIBLE
    }

    fun setTeacher(string: String?){
        tvTeacher.text=string
        liTeacher.visibility=if (TextUtils.isEmpty(string)) View.GONE else View.VISIBLE
    }

    fun setManage(string: String?){
        tvManage.text=string
        liManage.visibility=if (TextUtils.isEmpty(string)) View.GONE else View.VISIBLE
    }

    fun setAssistant(string: String?){
        tvAssistant.text=string
        liAssistant.visibility=if (TextUtils.isEmpty(string)) View.GONE else View.VISIBLE
    }

    fun setProgressColor(@ColorInt colorInt:Int, @ColorInt backgroundColorInt:Int=Color.parseColor("#f3f3f3")){
        // This cast throws if the layout's progress drawable is not a LayerDrawable.
        val pg = progress.progressDrawable as LayerDrawable
        val gradientDrawableBg = GradientDrawable()
        gradientDrawableBg.setColor(backgroundColorInt)
        gradientDrawableBg.cornerRadius=progressRadius

        val gradientDrawableProcess = GradientDrawable()
        gradientDrawableProcess.setColor(colorInt)
        gradientDrawableProcess.cornerRadius=progressRadius

        // The fill is clipped horizontally from the start edge by its level. For example, a
        // progress of 30 out of a max of 100 shows the left 30% of the rounded fill.
        val clipDrawable=ClipDrawable(gradientDrawableProcess,Gravity.START,ClipDrawable.HORIZONTAL)

        // Layers are replaced by their ids, so the layer list must define both the progress and
        // the background ids.
        pg.setDrawableByLayerId(android.R.id.progress,clipDrawable)
        pg.setDrawableByLayerId(android.R.id.background,gradientDrawableBg)

        setProgressValue(max,process)
    }

    /**
     * max is applied before progress so the value is not clamped against the old range. For
     * example, with an old max of 100, setting a progress of 150 first would clamp it to 100
     * before the new max of 200 took effect.
     */
    fun setProgressValue(max:Int,process:Int){
        this.max = max
        this.process = process

        progress.max=max
        // The animated overload only exists from API level N, so older versions fall back to the
        // plain setter.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            progress.setProgress(process, true)
        }else{
            progress.setProgress(process)
        }
    }


}
