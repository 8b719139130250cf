/*
 * Shows one section's details as labelled rows, a courseware row, a video row and HTML content in
 * a web view. refresh loads the section through CourseRepository, SectionResultMapper turns the
 * response into a SectionBean, and setInfo fills the rows on the main thread. setInfo splits the
 * section's resources by type and hands each group to setCourseWare or setVideo. Each of those
 * shows a placeholder, a lock message or a click handler that opens the study screen with that
 * group. refresh runs once when the view is created and again each time the host activity calls
 * it.
 */
package cn.evmerix.xisitang.ui.classes.coursedetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarFragment
import cn.evmerix.xisitang.http.bean.course.ChapterResourceRelationBean
import cn.evmerix.xisitang.http.bean.course.SectionBean
import cn.evmerix.xisitang.http.repository.CourseRepository
import cn.evmerix.xisitang.reuse.util.WebViewUtils
import cn.evmerix.xisitang.ui.classes.StudyCourseWareActivity
import cn.evmerix.xisitang.ui.classes.StudyVideoActivity
import cn.evmerix.xisitang.view.itemChapterView.ItemChapterView
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 描述：章节详情
 */
class SectionDetailsFragment : BaseHeadBarFragment() {
    /**
     * Holds the argument read in onViewCreated; refresh takes its id as a parameter and does not
     * read this field.
     */
    private var lessonId = 0

    companion object {
        fun getInstance(lessonId: Int): SectionDetailsFragment {
            val sectionDetailsFragment = SectionDetailsFragment()
            val bundle = Bundle()
            bundle.putInt("lessonId", lessonId)
            sectionDetailsFragment.arguments = bundle
            return sectionDetailsFragment
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return setContentView(inflater.inflate(R.layout.fragment_section_details, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing arguments bundle or key gives 0, and 0 is still passed to refresh.
        lessonId = arguments?.getInt("lessonId") ?: 0

        refresh(lessonId)
    }

    /**
     * Called from onViewCreated and from the host activity; each call starts a new request. The
     * subscription ends at DESTROY_VIEW, so no result reaches a destroyed view.
     */
    fun refresh(lessonId: Int) {
        // The loading view is hidden again only in onNext or onError.
        baseLoadingView.showLoading()
        // Fetch and SectionResultMapper parsing run on the io thread; results are observed on the
        // main thread because setInfo touches views.
        CourseRepository().getCourseChapters(lessonId)
            .subscribeOn(Schedulers.io())
            .map(SectionResultMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY_VIEW))
            .subscribe(object :
                Observer<SectionBean> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: SectionBean) {
                    baseLoadingView.hideLoading()
                    setInfo(t)
                }

                // Errors end here, including the expired-login one thrown by SectionResultMapper,
                // and change no row.
                override fun onError(e: Throwable) {
                    baseLoadingView.hideLoading()
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Each call sets every row's text again from the given section. requireView throws if there is
     * no view, and the DESTROY_VIEW binding in refresh keeps delivered results from reaching that
     * case.
     */
    fun setInfo(section: SectionBean) {
        requireView().findViewById<ItemChapterView>(R.id.item_chapter).setLeftText("章节名称")
        requireView().findViewById<ItemChapterView>(R.id.item_chapter).setRightText(section.title ?: "")

        requireView().findViewById<ItemChapterView>(R.id.item_class_hour).setLeftText("消耗课时")
        // For a lessonTimeConsumption of 2, the right text reads "2课时".
        requireView().findViewById<ItemChapterView>(R.id.item_class_hour)
            .setRightText(String.format("%s课时", section.lessonTimeConsumption))

        requireView().findViewById<ItemChapterView>(R.id.item_teaching_courseware)
            .setLeftText("教学课件")
        requireView().findViewById<ItemChapterView>(R.id.item_teaching_video)
            .setLeftText("教学视频")

        val courseWares = ArrayList<ChapterResourceRelationBean>()
        val videos = ArrayList<ChapterResourceRelationBean>()
        // A null resource list leaves both groups empty, so both rows show "暂无".
        section.chapterResourceRelationList?.let {
            for (item in it) {
                // Types other than courseware and video are dropped, and items keep their server
                // order within each group.
                when (item.resourceType) {
                    "courseware" -> {
                        courseWares.add(item)
                    }
                    "video" -> {
                        videos.add(item)
                    }
                }
            }
        }

        setCourseWare(courseWares, section)

        setVideo(videos, section)

        // Passes the section's content to the web_view through WebViewUtils after the rows are
        // filled.
        WebViewUtils.openWithoutBody(
            requireView().findViewById(R.id.web_view),
            "",
            section.content
        )
    }

    private fun setCourseWare(courseWares: ArrayList<ChapterResourceRelationBean>, section: SectionBean) {
        // With no courseware, the row only shows "暂无" and gets no click handler.
        if (courseWares.size == 0) {
            requireView().findViewById<ItemChapterView>(R.id.item_teaching_courseware)
                .setRightText("暂无")
        } else {
            // When both flags are true, the after-lesson message wins because it is checked first.
            // Either flag keeps the row locked with no click handler.
            if (section.isCoursewareAfterLessonStatus || section.isCoursewareBeforeLessonStatus) {
                if (section.isCoursewareAfterLessonStatus) {
                    requireView().findViewById<ItemChapterView>(R.id.item_teaching_courseware)
                        .setRightText("开课后可观看")
                } else if (section.isCoursewareBeforeLessonStatus) {
                    requireView().findViewById<ItemChapterView>(R.id.item_teaching_courseware)
                        .setRightText("开课前可观看")
                }
            } else {
                // Only this branch makes the row clickable. The list captured here is the one
                // built by this setInfo call, and the screen opens only while the fragment is
                // attached to an activity.
                requireView().findViewById<ItemChapterView>(R.id.item_teaching_courseware)
                    .setCheck(View.OnClickListener {
                        activity?.let { it1 ->
                            StudyCourseWareActivity.start(
                                it1,
                                "教学课件",
                                courseWares
                            )
                        }
                    })
            }
        }
    }

    /**
     * Follows the same rules as setCourseWare, applied to the video flags and the video list, and
     * opens StudyVideoActivity instead.
     */
    private fun setVideo(videos: ArrayList<ChapterResourceRelationBean>, section: SectionBean) {
        if (videos.size == 0) {
            requireView().findViewById<ItemChapterView>(R.id.item_teaching_video)
                .setRightText("暂无")
        } else {
            // After-lesson takes precedence over before-lesson here too; for example, both flags
            // true shows the after-lesson text.
            if (section.isVideoAfterLessonStatus || section.isVideoBeforeLessonStatus) {
                if (section.isVideoAfterLessonStatus) {
                    requireView().findViewById<ItemChapterView>(R.id.item_teaching_video)
                        .setRightText("开课后可观看")
                } else if (section.isVideoBeforeLessonStatus) {
                    requireView().findViewById<ItemChapterView>(R.id.item_teaching_video)
                        .setRightText("开课前可观看")
                }
            } else {
                requireView().findViewById<ItemChapterView>(R.id.item_teaching_video)
                    .setCheck(View.OnClickListener {
                        activity?.let { it1 ->
                            StudyVideoActivity.start(
                                it1,
                                "教学视频",
                                videos
                            )
                        }
                    })
            }
        }
    }

}
