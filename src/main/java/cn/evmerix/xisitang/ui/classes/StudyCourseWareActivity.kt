/*
 * Shows a list of chapter courseware documents handed over through the launching intent, and opens
 * a tapped document from local storage, downloading it first when needed. start packs a title and
 * a parcelable list into the intent, and init reads them back: the header first, then the list. A
 * tap checks the document URL and maps the document name to a file in the app's courseware
 * directory. If that file exists it is opened at once; otherwise the user confirms, the body is
 * streamed to that file on an IO thread, and the file is opened on the main thread. The download
 * stream is bound to the activity lifecycle and ends at DESTROY.
 */
package cn.evmerix.xisitang.ui.classes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.dialog.AlertDialog
import cn.evmerix.xisitang.helper.DialogHelper
import cn.evmerix.xisitang.http.bean.course.ChapterResourceRelationBean
import cn.evmerix.xisitang.http.repository.DownloadRepository
import cn.evmerix.xisitang.reuse.dialog.BaseDialog
import cn.evmerix.xisitang.reuse.util.file.FileUtils
import cn.evmerix.xisitang.reuse.util.file.IntentUtils
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView
import cn.evmerix.xisitang.toast
import cn.evmerix.xisitang.ui.adapter.StudyCourseWareAdapter
import cn.lorrabex.base.vlayout.SimpleVLayoutLoadmore
import cn.lorrabex.base.vlayout.base.BaseVLayoutConfigBuilder
import cn.lorrabex.base.vlayout.base.BaseVLayoutListener

import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import okhttp3.ResponseBody

class StudyCourseWareActivity : BaseHeadBarActivity() {
    private var beans: ArrayList<ChapterResourceRelationBean> = arrayListOf()

    companion object {
        // The keys "title" and "beans" must match the ones read in initHead and initData, or the
        // screen gets a null title and list.
        fun start(context: Context, title: String, beans: ArrayList<ChapterResourceRelationBean>) {
            val intent = Intent(context, StudyCourseWareActivity::class.java)
            intent.putExtra("title", title)
            intent.putParcelableArrayListExtra("beans", beans)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_study_coureseware
    }

    /**
     * initData relies on the extras that start put into the intent, so this activity should be
     * launched through start.
     */
    override fun init(bundle: Bundle?) {
        initHead()
        initView()
        initData()
    }

    private fun initHead() {
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setBackIcon(R.drawable.ic_arrow_left_return_black, object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<BaseLightModeHeadView>(R.id.layoutHeadView).setTitle(intent.getStringExtra("title"))
    }

    private fun initData() {
        // Replaces the empty default list with the list carried by the intent.
        beans = intent.getParcelableArrayListExtra("beans")

        val adapter = StudyCourseWareAdapter(this@StudyCourseWareActivity)
        adapter.setOnItemClick(object : StudyCourseWareAdapter.OnItemClickListener {
            override fun onItemClickListener(bean: ChapterResourceRelationBean, position: Int) {
                // A null document and a null URL both collapse to an empty string, so the single
                // emptiness check below shows a toast for either case instead of starting a
                // download.
                val fileUrl = bean.document?.resourceUrl ?: ""
                val fileName = bean.document?.name ?: ""

                if (TextUtils.isEmpty(fileUrl)) {
                    toast(this@StudyCourseWareActivity, "资源异常")
                    return
                }

                downloadFile(fileUrl, fileName)
            }

        })

        // The blank tip texts mean the load-more footer shows no text. firstLoad hands the adapter
        // the same intent list again, since there is no paging source.
        val loadmore = SimpleVLayoutLoadmore<ChapterResourceRelationBean>()
        loadmore.initVLayout(this,
            BaseVLayoutConfigBuilder.newBuilder()
                .setRecyclerView(findViewById<RecyclerView>(R.id.rcContent))
                .addBaseVLayoutAdapter(adapter, true)
                .setLoadMoreTipsText("", "")
                .build()
        )
        loadmore.setLoadmoreListener(object : BaseVLayoutListener {
            override fun loadMore() {

            }

            override fun firstLoad() {
                adapter.setData(beans)
            }

            override fun showEmptyView() {

            }

            override fun hideEmptyView() {

            }

        })

        // Data is set before start, so the list is filled even before the load-more helper calls
        // firstLoad.
        adapter.setData(beans)
        loadmore.start()
    }

    private fun downloadFile(fileUrl: String, fileName: String) {
        // The local copy is stored under the URL-encoded file name
        var encodeName = fileName
        // URLEncoder turns spaces into '+' and escapes other unsafe characters, for example "Unit
        // 1.pdf" becomes "Unit+1.pdf". If UTF-8 is reported unsupported, the raw name is kept and
        // the lookup still proceeds.
        try {
            encodeName = URLEncoder.encode(fileName,"UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        val targetFile = File(FileUtils.getAppCourseWareDir(this@StudyCourseWareActivity), encodeName)
        // This check is the only cache test. The download writes to the same directory and encoded
        // name, so a file fetched once opens later without a prompt. Size and freshness are not
        // checked.
        if (targetFile.exists()) {
            IntentUtils.openFile(targetFile, this@StudyCourseWareActivity)
        } else {
            // The left button only closes the dialog, and the right button starts the download.
            DialogHelper.showCommonDialog(this@StudyCourseWareActivity, "查看课件需要下载", "取消", "确定",
                object : AlertDialog.LeftListener {
                    override fun onListener(dialog: BaseDialog) {
                        dialog.dismiss()
                    }
                },
                object : AlertDialog.RightListener {
                    override fun onListener(dialog: BaseDialog) {
                        dialog.dismiss()

                        // The progress dialog is closed in both onNext and onError.
                        showProgressDialog("正在下载", false)
                        // The request runs on the IO scheduler, and bindUntilEvent completes the
                        // stream once the activity reaches DESTROY. Because observeOn comes after
                        // flatMap, the file write also runs off the main thread, and only the
                        // result reaches the observer on the main thread.
                        DownloadRepository().downloadFile(fileUrl)
                            .subscribeOn(Schedulers.io())
                            .compose(RxLifecycle.bindUntilEvent<ResponseBody, ActivityEvent>(lifecycle(), ActivityEvent.DESTROY))
                            .flatMap { responseBody ->
                                val targetFile = File(FileUtils.getAppCourseWareDir(this@StudyCourseWareActivity), encodeName)
                                // The response bytes are written into the target file. Any
                                // exception thrown while writing skips onNext and goes to onError.
                                val endFile = FileUtils.streamFile(responseBody.byteStream(), targetFile)
                                Observable.just(endFile)
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<File> {
                                override fun onComplete() {

                                }

                                override fun onSubscribe(d: Disposable) {
                                }

                                // The media scan is requested before the file is opened. The path
                                // opened is the one computed before the dialog, which matches the
                                // path just written.
                                override fun onNext(t: File) {
                                    dismissProgressDialog()
                                    FileUtils.broadCaseScanFile(this@StudyCourseWareActivity, t)
                                    IntentUtils.openFile(targetFile, this@StudyCourseWareActivity)

                                }

                                // A network or write failure closes the progress dialog and shows
                                // the exception message as a toast.
                                override fun onError(e: Throwable) {
                                    dismissProgressDialog()
                                    toast(this@StudyCourseWareActivity, e.message)
                                }
                            })
                    }
                }
            )
        }
    }

    private fun initView() {

    }

}
