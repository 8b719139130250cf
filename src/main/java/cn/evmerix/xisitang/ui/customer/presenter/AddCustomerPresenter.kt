/*
 * Drives the add-or-edit customer screen of AddCustomerActivity. It loads an existing customer for
 * editing, fetches school suggestions, checks for duplicate students, uploads the avatar and album
 * photos, submits the form, and sends single-student requests to the pool endpoints. Saving runs
 * as a chain: checkStudentInfo calls startUpLoad only when no match comes back, startUpLoad
 * uploads the avatar and hands on to upStudentImg, and upStudentImg uploads new photos and then
 * calls submitAddCustomer. Each step writes into activity.mCreateCustomerBean, the one object the
 * whole chain shares, so later steps see the results of earlier ones. Every request runs on the io
 * scheduler, delivers on the main thread, and is cut off when the activity reaches DESTROY.
 */
package cn.evmerix.xisitang.ui.customer.presenter

import android.text.TextUtils
import android.widget.EditText
import android.widget.RadioGroup

import cn.dralero.figo.http.FigoHttpResultUtils
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.event.RefreshCustomEvent
import cn.evmerix.xisitang.event.RefreshCustomerEvent
import cn.evmerix.xisitang.event.RefreshHighSeasCustomerEvent
import cn.evmerix.xisitang.http.bean.EmptyBean
import cn.evmerix.xisitang.http.bean.custom.AddToPublicBean
import cn.evmerix.xisitang.http.bean.custom.CoursesBean
import cn.evmerix.xisitang.http.bean.custom.CustomerBean
import cn.evmerix.xisitang.http.bean.custom.DoCustomersToPublicBean
import cn.evmerix.xisitang.http.bean.custom.ParentsBean
import cn.evmerix.xisitang.http.bean.custom.PhotoAlbumsBean
import cn.evmerix.xisitang.http.bean.custom.ReceiveApplyCustomerBean
import cn.evmerix.xisitang.http.bean.employee.StudentParentInfoBean
import cn.evmerix.xisitang.http.repository.CustomerRepository
import cn.evmerix.xisitang.http.repository.SchoolRepository
import cn.evmerix.xisitang.repository.AppRepository
import cn.evmerix.xisitang.reuse.http.bean.TypeBean
import cn.evmerix.xisitang.reuse.http.repository.UpLoadFileRepository
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView
import cn.evmerix.xisitang.toast
import cn.evmerix.xisitang.ui.customer.AddCustomerActivity
import cn.evmerix.xisitang.view.itemCustomerView.ItemCourseCheckView
import cn.evmerix.xisitang.view.itemCustomerView.ItemLinearLayoutView
import cn.evmerix.xisitang.view.nineImageView.EditNineImageView
import cn.lorrabex.base.vlayout.base.ListData

import com.blankj.utilcode.util.ToastUtils
import com.trello.rxlifecycle3.RxLifecycle
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * Holds the activity for its whole life and reads form values straight from its views and public
 * fields, so the view ids and field names used here must exist in the activity's layout.
 */
class AddCustomerPresenter(var activity: AddCustomerActivity) {

    /**
     * getSchoolMatchData, applyCustomer, doCustomersToPublic and addToPublic create fresh
     * repositories per call instead of using these two.
     */
    private val mCustomerRepository = CustomerRepository()
    private val mUpLoadFileRepository = UpLoadFileRepository()


    fun getCustomData(studentIdForEdit: Int, orgId: Int) {
        activity.showProgressDialog()
        // Loads one customer by student id within an organisation and passes it to showEditData.
        // The dialog opened above is closed in onError or onComplete, so it closes on either
        // outcome.
        mCustomerRepository.getCustomerInfoByOrgId(studentIdForEdit, orgId)
            .subscribeOn(Schedulers.io()).compose(RxLifecycle.bindUntilEvent(activity.lifecycle(), ActivityEvent.DESTROY))
            .map(FigoHttpResultUtils.HandleResult<CustomerBean>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CustomerBean> {

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    ToastUtils.showShort(e.message)

                    activity.dismissProgressDialog()
                }

                override fun onNext(t: CustomerBean) {
                    activity.showEditData(t)
                }


                override fun onComplete() {
                    activity.dismissProgressDialog()
                }

            })
    }

    /**
     * Looks up schools matching the typed key and hands the list to showSchoolSelectView. Errors
     * are dropped without any message, so a failed lookup just shows no new suggestions.
     */
    fun getSchoolMatchData(key: String) {
        SchoolRepository().getSchoolList(key).subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(activity.lifecycle(), ActivityEvent.DESTROY))
            .map(FigoHttpResultUtils.HandleResultArrayList<String>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ListData<String>> {

                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                }

                override fun onNext(t: ListData<String>) {
                    activity.showSchoolSelectView(t)
                }

                override fun onComplete() {

                }

            })

    }

    /**
     * First step of saving, reached from checkStudentInfo once the duplicate check finds nothing.
     * With no local avatar path it goes straight to upStudentImg. Otherwise it uploads that one
     * file under the current employee id.
     */
    fun startUpLoad() {
        if (TextUtils.isEmpty(activity.getImgHeadLocalPath())) {
            //学生无头像
            upStudentImg()
            return
        }
        activity.showProgressDialog("上传头像", false)
        mUpLoadFileRepository.upDateFiles(listOf(activity.getImgHeadLocalPath()), AppRepository.user?.employee?.id.toString())
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(activity.lifecycle(), ActivityEvent.DESTROY))
            .map(FigoHttpResultUtils.HandleResultArrayList<String>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ListData<String>> {

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    ToastUtils.showShort(e.message)
                    activity.dismissProgressDialog()
                }

                override fun onNext(t: ListData<String>) {
                    // Only the first returned URL is used, since a single file was sent. It
                    // becomes the student's avatarUrl before the photo step runs.
                    t.content?.get(0)?.let {
                        // 设置头像
                        activity.mCreateCustomerBean.student.avatarUrl = it
                    }
                    // Closed here rather than in onComplete because upStudentImg, called next,
                    // opens its own dialog.
                    activity.dismissProgressDialog()
                    upStudentImg()
                }

                // Left empty for the same reason as the photo upload's onComplete below: the next
                // step's dialog is already showing.
                override fun onComplete() {
                }
            }
            )
    }

    /**
     * Rebuilds the album list from the nine-image view and then calls submitAddCustomer. Entries
     * starting with "http" are taken as already uploaded and kept as they are. Every other entry
     * is treated as a local path and uploaded. Example: one http entry and two local paths give a
     * netList of 1 and a localList of 2.
     */
    private fun upStudentImg() {
        activity.showProgressDialog("上传学生风采...", false)
        val netList = mutableListOf<String>()
        val localList = mutableListOf<String>()
        activity.findViewById<EditNineImageView>(R.id.nineImageView).getData()?.forEach {
            if (it.startsWith("http")) {
                netList.add(it)
            } else {
                localList.add(it)
            }
        }
        // With nothing local to upload, the album is rebuilt from the kept URLs alone and
        // submission goes ahead without an upload call. A null result from getData also ends here,
        // with an empty album.
        if (localList.size == 0) {
            activity.mCreateCustomerBean.photoAlbums = mutableListOf<PhotoAlbumsBean>()
            netList?.forEach {
                var bean = PhotoAlbumsBean()
                bean.photoUrl = it
                activity.mCreateCustomerBean.photoAlbums?.add(bean)
            }
            submitAddCustomer()
            return
        }
        // Uploads only the local paths, under the same employee id as the avatar.
        mUpLoadFileRepository.upDateFiles(localList, AppRepository.user?.employee?.id.toString())
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(activity.lifecycle(), ActivityEvent.DESTROY))
            .map(FigoHttpResultUtils.HandleResultArrayList<String>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ListData<String>> {

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    activity.dismissProgressDialog()
                    ToastUtils.showShort(e.message)
                }

                // Uploaded URLs are added first and kept URLs after. In the example above the
                // album becomes the two new URLs followed by the old one, whatever their order was
                // in the view.
                override fun onNext(t: ListData<String>) {
                    t.content?.let {
                        activity.mCreateCustomerBean.photoAlbums = mutableListOf<PhotoAlbumsBean>()
                        it.forEach {
                            var bean = PhotoAlbumsBean()
                            bean.photoUrl = it
                            activity.mCreateCustomerBean.photoAlbums?.add(bean)
                        }
                    }
                    netList?.forEach {
                        var bean = PhotoAlbumsBean()
                        bean.photoUrl = it
                        activity.mCreateCustomerBean.photoAlbums?.add(bean)
                    }
                    activity.dismissProgressDialog()
                    submitAddCustomer()
                }

                // Left empty because submitAddCustomer, called from onNext, has already opened its
                // own dialog, and dismissing here would close it.
                override fun onComplete() {
                }
            }
            )
    }


    //提交数据
    fun submitAddCustomer() {
        // Final step: copies the form fields into the shared bean, then creates or updates the
        // customer.
        activity.showProgressDialog("信息上传中...", false)
        // Same object as activity.mCreateCustomerBean, so writes through either name land in one
        // bean.
        val createCustomerBean = activity.mCreateCustomerBean

        activity.mCreateCustomerBean.student.name = activity.findViewById<ItemTextLRView>(R.id.mItemNameView).rightContent
        // Gives 1 when the male button is checked and 2 in any other state, including when no
        // button is selected.
        activity.mCreateCustomerBean.student.sex = if ((activity.findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId == R.id.raButtonMan)) 1 else 2
        activity.mCreateCustomerBean.student.address = activity.itemAddress.rightContent
        activity.mCreateCustomerBean.student.school = activity.mSchoolItemView.rightContent
        activity.mCreateCustomerBean.student.idCard = activity.itemIdCard.rightContent
        activity.mCreateCustomerBean.student.mobile = activity.mStudentPhone.rightContent
        activity.mCreateCustomerBean.student.address = activity.itemAddress.rightContent
        // Every submission from this screen sets this status, in create and edit mode alike.
        createCustomerBean.status = "HIDDEN_CUSTOMER"
        var coursesList = mutableListOf<CoursesBean>()
        (0..(activity.findViewById<ItemLinearLayoutView>(R.id.liCourse).childCount - 1)).forEach { it ->
            var tag = (activity.findViewById<ItemLinearLayoutView>(R.id.liCourse).getChildAt(it).tag) as TypeBean
            var content = (activity.findViewById<ItemLinearLayoutView>(R.id.liCourse).getChildAt(it) as ItemCourseCheckView).editContent
            var coursesBean = CoursesBean()
            coursesBean.courseId = tag.id
            coursesBean.name = tag.name
            coursesList.add(coursesBean)
        }
        createCustomerBean.courses = coursesList
        createCustomerBean.customizeCourse = activity.findViewById<EditText>(R.id.edCourseContent).text.toString()

        var parentList = mutableListOf<ParentsBean>()
        (0..(activity.findViewById<ItemLinearLayoutView>(R.id.liFamily).childCount - 1)).forEach { it ->
            run {
                // Each family row keeps its ParentsBean in its tag, so the bean is sent as stored,
                // not rebuilt from the row's text.
                parentList.add(activity.findViewById<ItemLinearLayoutView>(R.id.liFamily).getChildAt(it).tag as ParentsBean)
            }
        }
        createCustomerBean.parents = parentList

        // Referral details are set only when the row tagged "客户来源" exists, shows "口碑", and the
        // screen is in create mode. A missing row leaves clientData null, and the block is
        // skipped.
        var clientData = activity.findViewById<ItemLinearLayoutView>(R.id.liData).getViewForTag("客户来源") as ItemTextLRView?
        if (clientData?.rightContent == "口碑" && activity.isCreateMode) {
            // The referral type decides which referee fields are set. A type not listed here
            // leaves reputationRecord untouched. For "其他", the bean's own orgId is used as the
            // referee org and the remark comes from itemMouthEdit.
            when (activity.itemViewMouthType.rightContent) {
                "员工" -> {
                    createCustomerBean.reputationRecord.refereeOrgId = activity.itemViewMouthStaff.tag.toString()
                    createCustomerBean.reputationRecord.refereeStudentId = null

                    createCustomerBean.reputationRecord.teachers?.clear()
                }
                "学生" -> {
                    createCustomerBean.reputationRecord.refereeOrgId = activity.itemViewMouthStudent.tag.toString()
                    createCustomerBean.reputationRecord.refereeEmployeeId = null
                }
                "其他" -> {
                    createCustomerBean.reputationRecord.refereeOrgId = createCustomerBean.orgId.toString()
                    createCustomerBean.reputationRecord.refereeStudentId = null
                    createCustomerBean.reputationRecord.refereeEmployeeId = null
                    createCustomerBean.reputationRecord.remark = activity.itemMouthEdit.text.toString()
                }
            }
        }

        (if (activity.isCreateMode) {
            // Create mode posts a new customer; edit mode updates activity.customerIdForEdit with
            // the same bean. Both return a CustomerBean, so one pipeline handles either case.
            mCustomerRepository.createCustomer(createCustomerBean)
        } else {
            mCustomerRepository.updateCustomer(activity.customerIdForEdit, createCustomerBean)
        }).subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(activity.lifecycle(), ActivityEvent.DESTROY))
            .map(FigoHttpResultUtils.HandleResult<CustomerBean>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CustomerBean> {

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    activity.dismissProgressDialog()
                    ToastUtils.showShort(e.message)
                }

                // On success it posts RefreshCustomEvent to EventBus subscribers and closes the
                // screen.
                override fun onNext(t: CustomerBean) {
                    activity.dismissProgressDialog()
                    EventBus.getDefault().post(RefreshCustomEvent())
                    ToastUtils.showShort("提交成功")
                    activity.finish()
                }

                override fun onComplete() {
                    activity.dismissProgressDialog()
                }

            })
    }


    //1、如果验证出当前校区有此学生，则提示已存在
    //2、如果验证出本部有客户资源，则提示
    //3、如果以上都验证为否，则提交
    fun checkStudentInfo(isSubmit: Boolean) {
        // The parent phone and school are trimmed before the query, while the name is sent as the
        // view returns it.
        activity.showProgressDialog("检查中...")
        val studentName = activity.findViewById<ItemTextLRView>(R.id.mItemNameView).rightContent
        val studentPhone = activity.mParentPhoneNumber.rightEditText.text.toString().trim()
        val school = activity.mSchoolItemView.rightEditText.text.toString().trim()
        var idCard = ""
        //通过学生姓名、家长手机号、学校检查学生是否已存在
        mCustomerRepository.getStudentParent(activity.mSelectOrgId, studentName, studentPhone, idCard, school).subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(activity.lifecycle(), ActivityEvent.DESTROY))
            .map(FigoHttpResultUtils.HandleResultArrayList<StudentParentInfoBean>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ListData<StudentParentInfoBean>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    activity.dismissProgressDialog()
                    activity.toast(e.message)
                }

                // Only the first entry is examined. With isOrgStatus true it opens tip dialog 1
                // for HIDDEN_CUSTOMER or 2 for PUBLIC_CUSTOMER. A null first entry or isOrgStatus
                // false opens dialog 3. Any non-empty result returns before submitting, even with
                // another status for which no dialog shows.
                override fun onNext(t: ListData<StudentParentInfoBean>) {
                    activity.dismissProgressDialog()
                    val content = t.content
                    if (!content.isNullOrEmpty()) {
                        val infoBean = content[0]
                        if (infoBean != null && infoBean.isOrgStatus) {
                            //检查存在 则需判断学生是否在公海，或者私海
                            when (infoBean.status) {
                                "HIDDEN_CUSTOMER" -> {
                                    activity.showTipDialog(1, infoBean)
                                }
                                "PUBLIC_CUSTOMER" -> {
                                    activity.showTipDialog(2, infoBean)
                                }
                            }
                        } else {
                            activity.showTipDialog(3, infoBean)
                        }
                        return
                    }
                    //检查不存在则正常提交
                    if (isSubmit) {
                        // Reached only when the result list is null or empty. With isSubmit false
                        // the check ends here and nothing is saved. The chain continues through
                        // activity.addCustomerPresenter rather than this instance.
                        activity.addCustomerPresenter.startUpLoad()
                    }
                }

                override fun onComplete() {
                }

            })
    }

    //申请客户的接口
    fun applyCustomer(studentId: Int, isFlag: Boolean) {
        // Sends one student id, wrapped in a single-element list, with the selected orgId and the
        // given flag. Success posts RefreshCustomerEvent and closes the screen.
        activity.showProgressDialog("领取中...", false)
        var list = ArrayList<Int>()
        list.add(studentId)
        var bean = ReceiveApplyCustomerBean()
        bean.flag = isFlag
        bean.orgId = activity.mSelectOrgId
        // Here map follows observeOn, so the result check runs on the main thread; the same order
        // holds in the two methods below.
        CustomerRepository().doApplyCustomer(bean, list).subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(activity.lifecycle(), ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .map(FigoHttpResultUtils.HandleResult<EmptyBean>())
            .subscribe(object : Observer<EmptyBean> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    activity.dismissProgressDialog()
                    activity.toast(e.message)
                }

                override fun onNext(t: EmptyBean) {
                    activity.dismissProgressDialog()
                    activity.toast("已申请领取")
                    EventBus.getDefault().post(RefreshCustomerEvent())
                    activity.finish()
                }

                override fun onComplete() {
                    activity.dismissProgressDialog()
                }

            })
    }

    //领取接口
    fun doCustomersToPublic(studentId: Int) {
        // Sends the student id as a one-item studentIds list together with the selected orgId.
        // Success posts RefreshHighSeasCustomerEvent and closes the screen.
        activity.showProgressDialog("领取中...", false)
        var list = ArrayList<Int>()
        list.add(studentId)
        var bean = DoCustomersToPublicBean()
        bean.studentIds = list
        bean.orgId = activity.mSelectOrgId
        CustomerRepository().doCustomersToPublic(bean).subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(activity.lifecycle(), ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .map(FigoHttpResultUtils.HandleResult<EmptyBean>())
            .subscribe(object : Observer<EmptyBean> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    activity.dismissProgressDialog()
                    activity.toast(e.message)
                }

                override fun onNext(t: EmptyBean) {
                    activity.dismissProgressDialog()
                    activity.toast("已领取")
                    EventBus.getDefault().post(RefreshHighSeasCustomerEvent())
                    activity.finish()
                }

                override fun onComplete() {
                    activity.dismissProgressDialog()
                }

            })
    }

    //添加公海
    fun addToPublic(studentId: Int) {
        // Sends one student id with the selected orgId. The dialog and toast texts match
        // doCustomersToPublic, and success likewise posts RefreshHighSeasCustomerEvent and closes
        // the screen.
        activity.showProgressDialog("领取中...", false)
        var bean = AddToPublicBean()
        bean.orgId = activity.mSelectOrgId
        bean.studentId = studentId
        CustomerRepository().addToPublic(bean).subscribeOn(Schedulers.io())
            .compose(RxLifecycle.bindUntilEvent(activity.lifecycle(), ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .map(FigoHttpResultUtils.HandleResult<EmptyBean>())
            .subscribe(object : Observer<EmptyBean> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    activity.dismissProgressDialog()
                    activity.toast(e.message)
                }

                override fun onNext(t: EmptyBean) {
                    activity.dismissProgressDialog()
                    activity.toast("已领取")
                    EventBus.getDefault().post(RefreshHighSeasCustomerEvent())
                    activity.finish()
                }

                override fun onComplete() {
                    activity.dismissProgressDialog()
                }

            })
    }


}
