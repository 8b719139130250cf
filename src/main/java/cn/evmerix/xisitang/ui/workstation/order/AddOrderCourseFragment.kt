/*
 * Lets the user pick courses for the order being built in AddOrderActivity. Pages of courses come
 * from CourseRepository, filtered by orgId, subject, grade and the search name.
 * SimpleVLayoutLoadmore calls firstLoad or loadMore, both of which go through getCourseData, and
 * the parsed page is delivered to that pager's observers. Checking or unchecking a row edits the
 * host's createOrderBean.registrationCourses, updates the count label and tells onStatusChange
 * whether anything is selected. setOrgId must run before the view is created, because initView
 * reads orgName only once.
 */
package cn.evmerix.xisitang.ui.workstation.order

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarFragment
import cn.evmerix.xisitang.http.bean.course.CourseBean
import cn.evmerix.xisitang.http.repository.CourseRepository
import cn.evmerix.xisitang.reuse.http.bean.TypeBean
import cn.evmerix.xisitang.reuse.util.TypeDataHelper
import cn.evmerix.xisitang.reuse.view.CommonView.CommonSwipeRefreshLayoutView
import cn.evmerix.xisitang.ui.adapter.AddOrderCourseAdapter
import cn.lorrabex.base.vlayout.SimpleVLayoutLoadmore
import cn.lorrabex.base.vlayout.base.BaseVLayoutConfigBuilder
import cn.lorrabex.base.vlayout.base.BaseVLayoutListener
import cn.lorrabex.base.vlayout.base.DataListCallBack
import cn.lorrabex.base.vlayout.base.ListData

import com.google.gson.Gson
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddOrderCourseFragment : BaseHeadBarFragment() {

    private lateinit var vLayoutLoadmore: SimpleVLayoutLoadmore<CourseBean>

    private lateinit var adapt: AddOrderCourseAdapter

    /**
     * The getter is renamed because a Kotlin property named activity would otherwise produce a
     * getActivity() that clashes with the one Fragment already declares.
     */
    @get:JvmName("getActivity_2")
    lateinit var activity: AddOrderActivity

    var mCourseRepository = CourseRepository()

    var mTypeDataHelper = TypeDataHelper()

    /**
     * The -1 defaults of orgId, subjectId and gradeId are passed to getCourseList unchanged until
     * a value is set.
     */
    var orgId = -1

    var orgName = ""

    var subjectId = -1

    var gradeId = -1

    /**
     * Search text. It stays empty until a search action is submitted.
     */
    var name = ""

    /**
     * Only stores the values. It triggers no reload, so a later call does not change a list that
     * is already loaded.
     */
    fun setOrgId(orgId: Int, orgName: String) {
        this.orgId = orgId
        this.orgName = orgName
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // activity is set only for this host; under any other host it stays uninitialized and
        // initData throws when it reads it.
        if (context is AddOrderActivity) {
            activity = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return setContentView(inflater.inflate(R.layout.fragment_add_order_course, container, false))
    }

    private fun initHead() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHead()
        initView()
        initListener()
        // The order matters. initData reads activity from onAttach and needs the inflated view
        // through requireView.
        initData()
    }

    private fun initData() {
        adapt = AddOrderCourseAdapter(activity)
        adapt.setOnItemClick(object : AddOrderCourseAdapter.OnItemClick {
            // Works on the host's shared list. For example, with 3 courses selected, unchecking
            // one leaves 2, so the label reads "2 门" and the right button stays enabled.
            // Unchecking the last one gives 0 and disables the button.
            override fun onCheckItemChange(isAdd: Boolean, bean: CourseBean) {
                val registrationCourses = activity.createOrderBean.registrationCourses
                if (!isAdd) {
                    for (course in registrationCourses) {
                        if (course.courseId == bean.id) {
                            // The break is required. Continuing the for-each after remove would
                            // make the iterator throw ConcurrentModificationException. Only the
                            // first entry with a matching courseId is removed.
                            registrationCourses.remove(course)
                            break
                        }
                    }
                } else {
                    registrationCourses.add(bean.transferCreateOrderBeanRegistrationCoursesBean())
                }
                // Before setOnRightBottonStatusChangeListener is called, this does nothing.
                onStatusChange?.setRightBotton(registrationCourses.size > 0)
                requireView().findViewById<TextView>(R.id.tvNum).text = registrationCourses.size.toString() + " 门"
            }
        })
        val recyclerView = requireView().findViewById<CommonSwipeRefreshLayoutView>(R.id.swipeRefreshLayout).getRecyclerView()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapt
        vLayoutLoadmore = SimpleVLayoutLoadmore()
        // Page size 20 is what getPageLength later sends to the repository. The adapter and the
        // swipe layout are handed to the pager, which drives load-more and the empty view.
        val baseVLayoutConfig = BaseVLayoutConfigBuilder.newBuilder()
                .setRecyclerView(recyclerView)
                .setAutoSetEmptyView(true)
                .setPageSize(20)
                .setLoadMoreSwipeRefreshLayout(requireView().findViewById(R.id.swipeRefreshLayout))
                .setShowLoadMoreTipsView(true)
                .addBaseVLayoutAdapter(adapt, true)
                .setAutoSetEmptyView(true)
                .setLoadCallBack(object : DataListCallBack<CourseBean> {
                    // Marks every loaded course whose id matches an already selected courseId as
                    // checked. This way, reloaded or filtered pages still show the order's current
                    // selections.
                    override fun onSuccess(data: ListData<CourseBean>?) {
                        //回显
                        data?.let {
                            it.content?.forEach {
                                activity.createOrderBean.registrationCourses.forEach { bean ->
                                    if (bean.courseId == it.id) {
                                        it.isCheck = true
                                    }
                                }
                            }
                        }

                    }


                    override fun onError(code: Int, errorMessage: String?) {

                    }

                    override fun onComplete() {

                    }
                })
                .build()
        vLayoutLoadmore.initVLayout(getMContext(), baseVLayoutConfig)
        // A first load asks for the starting page and a load more asks for the next one. The pager
        // picks the page number through the pullRefresh flag.
        vLayoutLoadmore.setLoadmoreListener(object : BaseVLayoutListener {
            override fun firstLoad() {
                getCourseData(true)
            }

            override fun loadMore() {
                getCourseData(false)
            }

            override fun showEmptyView() {
                requireView().findViewById<CommonSwipeRefreshLayoutView>(R.id.swipeRefreshLayout).showEmptyView()
            }

            override fun hideEmptyView() {
                requireView().findViewById<CommonSwipeRefreshLayoutView>(R.id.swipeRefreshLayout).hideEmptyView()
            }
        })

        vLayoutLoadmore.start()
        // Shows the refresh spinner for the initial load.
        requireView().findViewById<CommonSwipeRefreshLayoutView>(R.id.swipeRefreshLayout).setRefreshing(true)
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvOrgName).text = orgName
    }

    private fun initListener() {
        // Searching replaces name with the field's text and reloads from the first page. An empty
        // field sets name back to "".
        requireView().findViewById<EditText>(R.id.edSearch).setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    QMUIKeyboardHelper.hideKeyboard(requireView().findViewById(R.id.edSearch))
                    name = requireView().findViewById<EditText>(R.id.edSearch).text.toString()
                    getCourseData(true)
                }
            }
            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs.
            false
        }

        //科目
        requireView().findViewById<LinearLayout>(R.id.liSubject).setOnClickListener {
            // Choosing a subject keeps the current grade and name filters, updates subjectId and
            // the label, and reloads from the first page.
            mTypeDataHelper.showTypeDialog(this@AddOrderCourseFragment, TypeDataHelper.keyMap["课程科目"], object : TypeDataHelper.OnSelectTypeBeanListener {
                override fun onSelectTypeBean(bean: TypeBean) {
                    requireView().findViewById<TextView>(R.id.tvSubject).text = bean.name
                    subjectId = bean.id
                    requireView().findViewById<TextView>(R.id.tvSubject).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                    getCourseData(true)
                }
            })
        }
        //年级
        requireView().findViewById<LinearLayout>(R.id.liGrade).setOnClickListener {
            // Works the same way as the subject picker, but sets gradeId.
            mTypeDataHelper.showTypeDialog(this@AddOrderCourseFragment, TypeDataHelper.keyMap["年级"], object : TypeDataHelper.OnSelectTypeBeanListener {
                override fun onSelectTypeBean(bean: TypeBean) {
                    requireView().findViewById<TextView>(R.id.tvGrade).text = bean.name
                    gradeId = bean.id
                    requireView().findViewById<TextView>(R.id.tvGrade).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                    getCourseData(true)
                }
            })
        }
    }

    /**
     * Both the request and the map step run on the io scheduler, because observeOn comes after
     * map. Results reach the pager's observers on the main thread. bindUntilEvent ends the stream
     * when the fragment is destroyed, so no late result reaches the observers.
     */
    fun getCourseData(pullRefresh: Boolean) {
        mCourseRepository.getCourseList(vLayoutLoadmore.getPageNumber(pullRefresh), vLayoutLoadmore.getPageLength(), orgId, subjectId, gradeId, name)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                // parse the paged course list out of the result
                .map { result ->
                    if (result.isSuccess) {
                        // A new ListData per response. Any paging field the server leaves out
                        // keeps ListData's default value.
                        val listData = ListData<CourseBean>()
                        val data = result.data
                        if (data.has("totalElements")) {
                            listData.totalElements = data.get("totalElements").asInt
                        }
                        if (data.has("totalPages")) {
                            listData.totalPages = data.getAsJsonPrimitive("totalPages").asInt
                        }
                        if (data.has("last")) {
                            listData.isLast = data.getAsJsonPrimitive("last").asBoolean
                        }
                        if (data.has("first")) {
                            listData.isFirst = data.getAsJsonPrimitive("first").asBoolean
                        }
                        if (data.has("numberOfElements")) {
                            listData.numberOfElements = data.getAsJsonPrimitive("numberOfElements").asInt
                        }
                        if (data.has("size")) {
                            listData.size = data.getAsJsonPrimitive("size").asInt
                        }
                        if (data.has("number")) {
                            listData.number = data.getAsJsonPrimitive("number").asInt
                        }
                        // getAsJsonArray returns null for a missing "content" key. The safe call
                        // then leaves content as an empty list, so a success without content
                        // yields an empty page.
                        val contentArray = data.getAsJsonArray("content")
                        // Ensures content is non-null before elements are added.
                        if (listData.content == null) {
                            listData.content = ArrayList()
                        }
                        contentArray?.forEach { element ->
                            listData.content.add(Gson().fromJson(element, CourseBean::class.java))
                        }
                        listData
                    } else if (result.isTokenInvalid) {
                        throw Exception("您的登录账号已过期，请重新登录")
                    } else {
                        throw Exception(result.msg)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(if (pullRefresh) vLayoutLoadmore.firstLoadObserver else vLayoutLoadmore.loadMoreObserver)
    }

    /**
     * Receives whether at least one course is selected, after each check change.
     */
    var onStatusChange: AddOrderActivity.OnRightBottonStatusChangeListener? = null

    fun setOnRightBottonStatusChangeListener(onStatusChange: AddOrderActivity.OnRightBottonStatusChangeListener) {
        this.onStatusChange = onStatusChange
    }
}
