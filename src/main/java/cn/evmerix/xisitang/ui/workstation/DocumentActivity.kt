/*
 * Shows a browsable folder tree of server documents and lets the user download and open a file.
 * refreshList loads one folder's children on an IO thread and parses them, and getData then splits
 * them into a folder section and a file section, each with a header row, before handing them to
 * the adapter. mReturnStackIds records the folder ids opened so far, starting with the root id 0:
 * opening a folder pushes its id and reloads, while back pops and reloads the new top, finishing
 * the activity once only the root is left. Tapping a file fetches its URL, and a confirm dialog
 * then downloads the file, saves it under the app's course-ware directory and opens it. Each of
 * the three requests is bound to the DESTROY event and shows its error message in a toast, and the
 * two document calls also post a TokenInvalidEvent when the login has expired.
 */
package cn.evmerix.xisitang.ui.workstation

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.dralero.figo.event.TokenInvalidEvent
import cn.dralero.figo.http.result.FigoHttpArrayResult
import cn.dralero.figo.http.result.FigoHttpStringResult
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.dialog.AlertDialog
import cn.evmerix.xisitang.helper.DownloadFileHelper
import cn.evmerix.xisitang.http.bean.document.DocumentFileBean
import cn.evmerix.xisitang.http.bean.document.DocumentListBean
import cn.evmerix.xisitang.http.repository.DocumentRepository
import cn.evmerix.xisitang.http.repository.DownloadRepository
import cn.evmerix.xisitang.reuse.divideritemdecoration.HorizontalDividerItemDecoration
import cn.evmerix.xisitang.reuse.util.file.FileUtils
import cn.evmerix.xisitang.reuse.util.file.IntentUtils
import cn.evmerix.xisitang.toast
import cn.evmerix.xisitang.ui.adapter.DocumentListAdapter
import cn.lorrabex.base.vlayout.base.ListData

import com.google.gson.Gson
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.URLEncoder

import kotlinx.android.synthetic.main.activity_document.*

import org.greenrobot.eventbus.EventBus

class DocumentActivity : BaseHeadBarActivity() {

    /**
     * Created in initList; every later use goes through ?. so a call made before initList does
     * nothing.
     */
    private var mDocumentListAdapter: DocumentListAdapter? = null
    private val documentRepository: DocumentRepository = DocumentRepository()

    /**
     * Folder ids from the root down to the folder on screen; the last entry is always the folder
     * that refreshList last loaded, so its size decides whether back leaves the activity.
     */
    private val mReturnStackIds = ArrayList<Int>()

    override fun getLayoutId(): Int {
        return R.layout.activity_document
    }

    /**
     * The root load is asynchronous, so pushing id 0 after starting it still leaves the stack
     * ready before any result or tap arrives.
     */
    override fun init(savedInstanceState: Bundle?) {
        initHead()
        initList()
        refreshList(0)
        addStack(0)
    }

    private fun initHead() {
        // The head-bar back button shares myFinish with the system back key, so both walk up the
        // folder stack the same way.
        getBaseHeadView().showBackButton(View.OnClickListener {
            myFinish()
        })
        getBaseHeadView().showTitle("文档库")
    }

    private fun initList() {
        getBaseEmptyView().setEmptyView(R.drawable.default_no_data_page_bg, "暂无数据~")
        mDocumentListAdapter = DocumentListAdapter(this)
        val layoutManager = LinearLayoutManager(this)
        ry_view.layoutManager = layoutManager
        ry_view.adapter = mDocumentListAdapter

        // A one-pixel divider between rows, drawn in the black7 color.
        ry_view.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).color(ContextCompat.getColor(this,R.color.black7)).size(1).build())

        mDocumentListAdapter?.setOnItemListener(object :DocumentListAdapter.OnItemListener{
            override fun onFolderListener(bean: DocumentListBean?) {
                getBaseHeadView().showTitle(bean?.document?.name)
                // A folder with no id falls back to 0, which is the root id, so the stack would
                // then hold the root twice.
                addStack(bean?.document?.id ?: 0)
                refreshList(bean?.document?.id ?: 0)
            }

            override fun onFileListener(bean: DocumentListBean?) {
                getFileUrl(bean)
            }
        })
    }

    /**
     * With more than one entry the user is inside a subfolder, so back pops one level; at the root
     * alone the activity closes.
     */
    private fun myFinish() {
        if (mReturnStackIds.size > 1) {
            removeStack()
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        myFinish()
    }

    // 添加返回栈
    private fun addStack(parentId: Int) {
        mReturnStackIds.add(parentId)
    }

    // 删除堆栈
    private fun removeStack() {
        // Pops the current folder; only called while the size is above 1, so the get on the next
        // line always finds a parent.
        mReturnStackIds.removeAt(mReturnStackIds.size - 1)
        val preId = mReturnStackIds[mReturnStackIds.size - 1]
        refreshList(preId)
        // The root title is restored only when the stack is back to the root entry alone.
        if (mReturnStackIds.size == 1) {
            getBaseHeadView().showTitle("文档库")
        }
    }

    // 刷新列表
    private fun refreshList(parentId: Int) {
        // The loading view is hidden by getData on success or by onError on failure, never by
        // onComplete.
        getBaseLoadingView().showLoading()
        // Mapping and JSON parsing run on the IO thread; the bind to DESTROY ends the stream so no
        // callback touches views of a destroyed activity.
        documentRepository.documentList(parentId)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .map { result: FigoHttpArrayResult ->
                    if (result.isSuccess()) {
                        val listData = ListData<DocumentListBean>()
                        val jsonArray = result.data
                        if (listData.content == null) {
                            listData.content = ArrayList()
                        }
                        for (element in jsonArray) {
                            // A new Gson instance parses each element of the array into one
                            // DocumentListBean.
                            listData.content.add(Gson().fromJson(element, DocumentListBean::class.java))
                        }
                        // Marks the list as complete, since the folder listing comes back in one
                        // response rather than pages.
                        listData.setLast(true)
                        listData
                    } else if (result.isTokenInvalid()) {
                        // The expired session is announced, and the message is shown by the toast in
                        // onError.
                        EventBus.getDefault().post(TokenInvalidEvent())
                        throw Exception("您的登录账号已过期，请重新登录")
                    } else {
                        // Any other failure throws the server message, which onError shows in a
                        // toast.
                        throw Exception(result.msg)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ListData<DocumentListBean>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: ListData<DocumentListBean>) {
                        // The map above always fills content; an empty folder clears the list
                        // and shows the empty view.
                        getData(t.content as ArrayList<DocumentListBean>? ?: ArrayList())
                        if (t.content.isNotEmpty()) {
                            getBaseEmptyView().hideEmptyView()
                        } else {
                            getBaseEmptyView().showEmptyView()
                        }
                    }

                    override fun onError(e: Throwable) {
                        getBaseLoadingView().hideLoading()
                        toast(this@DocumentActivity, e.message)
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Two-step flow: first ask the server for the file's URL, then let a dialog decide whether to
     * download it.
     */
    private fun getFileUrl(bean: DocumentListBean?) {
        // A missing id is sent as 0.
        documentRepository.getDocument(bean?.document?.id ?: 0)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .map { result: FigoHttpStringResult ->
                    if (result.isSuccess()) {
                        result.data
                    } else if (result.isTokenInvalid()) {
                        EventBus.getDefault().post(TokenInvalidEvent())
                        throw Exception("您的登录账号已过期，请重新登录")
                    } else {
                        throw Exception(result.msg)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    // Runs on the main thread because the dialog is shown from here.
                    override fun onNext(url: String) {
                        val name = bean?.document?.name ?: ""
                        // The left button only closes the dialog; the right one closes it and
                        // starts the download below.
                        DownloadFileHelper.downloadFileDialog(url, name, this@DocumentActivity, AlertDialog.LeftListener {
                            it.dismiss()
                        }, AlertDialog.RightListener {
                            it.dismiss()
                            // The progress dialog is closed in both onNext and onError of the
                            // download.
                            showProgressDialog("正在下载", false)
                            DownloadRepository().downloadFile(url)
                                    .subscribeOn(Schedulers.io())
                                    .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                                    .flatMap({
                                        // URL-encoding the document name keeps characters such as
                                        // a slash out of the path, so a name like a/b.pdf is saved
                                        // as a%2Fb.pdf in one directory.
                                        val fileName = URLEncoder.encode(name, "UTF-8")
                                        val coursePath = FileUtils.getAppCourseWareDir(this@DocumentActivity)
                                        // The response body stream is written to disk inside
                                        // flatMap, before observeOn switches to the main thread.
                                        val file = FileUtils.streamFile(it.byteStream(), File(coursePath, fileName))
                                        Observable.just(file)
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : Observer<File> {
                                        override fun onSubscribe(d: Disposable) {
                                        }

                                        override fun onNext(file: File) {
                                            dismissProgressDialog()
                                            // Announces the new file to the media scanner, then
                                            // hands it to an app that can open it.
                                            FileUtils.broadCaseScanFile(this@DocumentActivity, file)
                                            IntentUtils.openFile(file, this@DocumentActivity)
                                        }

                                        override fun onError(e: Throwable) {
                                            dismissProgressDialog()
                                            toast(this@DocumentActivity, e.message)
                                        }

                                        override fun onComplete() {

                                        }
                                    })
                        })
                    }

                    // Only a toast here: this request never showed the loading view.
                    override fun onError(e: Throwable) {
                        toast(this@DocumentActivity, e.message)
                    }
                })
    }

    /**
     * Rebuilds the adapter's whole list: a FOLDER_TITLE header before the folders and a FILE_TITLE
     * header before the files, each only if that group is non-empty. For example, [file A of type
     * 5, folder B of type 0] becomes [FOLDER_TITLE, B, FILE_TITLE, A], keeping server order inside
     * each group.
     */
    private fun getData(beans: ArrayList<DocumentListBean>?) {
        val folderList = ArrayList<DocumentListBean>()
        val fileList = ArrayList<DocumentListBean>()
        val beanList = ArrayList<DocumentListBean>()
        // A null or empty input yields an empty list, which clears the adapter.
        beans?.forEach{
            // types 0 and 1 are listed under the folder section
            if (it.document.type != 1 && it.document.type != 0){
                fileList.add(it)
            }else{
                folderList.add(it)
            }
        }
        if (folderList.size > 0){
            val folderBean = DocumentListBean()
            val documentFile = DocumentFileBean()
            // The header row is a bean whose document carries only the section type, so the
            // adapter draws it as a title rather than an item.
            documentFile.type = DocumentListAdapter.FOLDER_TITLE
            folderBean.document = documentFile
            beanList.add(folderBean)
            beanList.addAll(folderList)
        }
        if (fileList.size > 0){
            val fileBean = DocumentListBean()
            val documentFile = DocumentFileBean()
            documentFile.type = DocumentListAdapter.FILE_TITLE
            fileBean.document = documentFile
            beanList.add(fileBean)
            beanList.addAll(fileList)
        }
        // A successful listing hides the loading view here once it has been split; a failed one
        // hides it in onError.
        getBaseLoadingView().hideLoading()
        // Replaces the current rows with the new folder's contents.
        mDocumentListAdapter?.setData(beanList)
    }
}
