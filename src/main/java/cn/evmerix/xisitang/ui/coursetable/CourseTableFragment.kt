/*
 * Inflates the course-table layout and sets up its head tab bar with a notice icon on the left and
 * an add icon on the right, both with empty click handlers, plus a red badge showing 9.
 */
package cn.evmerix.xisitang.ui.coursetable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.base.BaseFragment
import cn.evmerix.xisitang.view.headTabView.HeadTabView

/**
 * <pre>
 * desc   : 课表Fragment
 * </pre>
 */
class CourseTableFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view returned by the base call is dropped, and attachToRoot is false because the
        // host attaches the returned view itself.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_course_table, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireView() returns the layout inflated above, since onViewCreated runs after
        // onCreateView.
        requireView().findViewById<HeadTabView>(R.id.head_tab_view).showLeft(R.drawable.ic_notice_black, View.OnClickListener {

        })

        requireView().findViewById<HeadTabView>(R.id.head_tab_view).showRight(R.drawable.ic_add_black, View.OnClickListener {

        })
        requireView().findViewById<HeadTabView>(R.id.head_tab_view).showRedNumber(9)

    }
}
