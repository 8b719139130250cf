/*
 * Shows a form for creating a new customer or editing an existing one, collecting student details,
 * parents, customer classification and origin, courses, photos and an avatar into a
 * CreateCustomerBean. init reads a studentId extra: -1 selects create mode, and any other value
 * selects edit mode, which asks AddCustomerPresenter to load the record. The save button is
 * enabled only while isEnableSubmit passes. Rows in liData are found by the string keys put into
 * mapData, and the first child of liFamily is a hidden placeholder that mirrors the parent phone
 * and relation fields. Each picker screen reports back through onActivityResult, keyed by its
 * request code.
 */
package cn.evmerix.xisitang.ui.customer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListPopupWindow

import androidx.core.content.ContextCompat

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.boxing.MediaPickerHelper
import cn.evmerix.xisitang.dialog.ExistingUserDialog
import cn.evmerix.xisitang.http.bean.course.CourseBean
import cn.evmerix.xisitang.http.bean.custom.CreateCustomerBean
import cn.evmerix.xisitang.http.bean.custom.CustomerBean
import cn.evmerix.xisitang.http.bean.custom.ParentsBean
import cn.evmerix.xisitang.http.bean.custom.StudentBean
import cn.evmerix.xisitang.http.bean.custom.TeacherBean
import cn.evmerix.xisitang.http.bean.employee.StudentParentInfoBean
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper
import cn.evmerix.xisitang.reuse.http.bean.TypeBean
import cn.evmerix.xisitang.reuse.photo.PhotoPickerHelper
import cn.evmerix.xisitang.reuse.util.DateUtils
import cn.evmerix.xisitang.reuse.util.TypeDataHelper
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView
import cn.evmerix.xisitang.ui.customer.presenter.AddCustomerPresenter
import cn.evmerix.xisitang.ui.customer.watcherListener.CustomTextWatcher
import cn.evmerix.xisitang.ui.waitdispose.selectpeoplebottom.SelectPeopleActivity
import cn.evmerix.xisitang.view.nineImageView.EditNineImageView
import cn.lorrabex.base.utils.GsonUtil
import cn.lorrabex.base.vlayout.base.ListData

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_add_customer.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap

class AddCustomerActivity : BaseHeadBarActivity() {

    /**
     * Created first in init, because the save button, focus listeners, school watcher and dialog
     * callbacks all call into it; showEditData, showSchoolSelectView, showTipDialog and
     * getImgHeadLocalPath have no caller in this class.
     */
    lateinit var addCustomerPresenter: AddCustomerPresenter
    /**
     * The four word-of-mouth rows start hidden and are only shown by the shared origin watcher
     * when the origin row reads "口碑".
     */
    lateinit var itemViewMouthType: ItemTextLRView //口碑类型
    lateinit var itemViewMouthStaff: ItemTextLRView //员工姓名
    lateinit var itemViewMouthStudent: ItemTextLRView //学生姓名
    lateinit var itemViewMouthTeacher: ItemTextLRView //老师
    /**
     * Only assigned in create mode, because initViewForOrigin returns early in edit mode; reading
     * it in edit mode would throw UninitializedPropertyAccessException.
     */
    lateinit var itemMouthEdit: EditText //口碑编辑区

    lateinit var mSchoolItemView: ItemTextLRView //就读学校
    lateinit var itemClassify: ItemTextLRView //客户分类

    lateinit var itemCampus: ItemTextLRView //归属校区

    lateinit var itemCustomerOrigin: ItemTextLRView //客户来源
    lateinit var mParentRelation: ItemTextLRView //家长关系
    lateinit var mParentPhoneNumber: ItemTextLRView //家长手机号码
    lateinit var itemGrade: ItemTextLRView //年级
    lateinit var itemBirthday: ItemTextLRView //生日

    lateinit var itemIdCard: ItemTextLRView //学生身份证号码
    lateinit var mStudentPhone: ItemTextLRView //学生手机号码
    lateinit var itemAddress: ItemTextLRView //家庭住址

    lateinit var itemMarkLevel: ItemTextLRView //成绩水平
    var mTypeDataHelper = TypeDataHelper()
    /**
     * Built in initListener and shown when the birthday row is tapped.
     */
    var mSelectTimeView: TimePickerView? = null
    /**
     * Stays empty until an avatar is picked through the IMG_HEAD result, which stores the first
     * returned path here.
     */
    private var imgHeadLocalPath = ""
    fun getImgHeadLocalPath() = imgHeadLocalPath
    /**
     * A LinkedHashMap keeps insertion order, so iterating it yields the rows in the order initView
     * puts them. Each key is also the tag used later with liData.getViewForTag, so renaming a key
     * means changing every lookup of it.
     */
    var mapData: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * The request body being built; init gives it a fresh StudentBean and the "PUBLIC_CUSTOMER"
     * status, and the listeners and showEditData fill in the rest.
     */
    var mCreateCustomerBean: CreateCustomerBean = CreateCustomerBean()//创建用户的bean
    /**
     * -1 means no studentId extra was passed, which is what makes isCreateMode true.
     */
    var studentIdForEdit = -1 //studentId
    var mSelectOrgId = 0 //选择的校区的id
    private var listPopupWindow: ListPopupWindow? = null

    /**
     * Backs the school suggestion adapter; showSchoolSelectView replaces its contents in place so
     * the same adapter can be notified.
     */
    val list: ArrayList<String> = ArrayList()
    var adapter: ArrayAdapter<String>? = null

    /**
     * Stays -1 in create mode and only gets a value when showEditData loads an existing customer.
     */
    var customerIdForEdit = -1 //customerId
    var isCreateMode = true //是否是创建模式

    /**
     * onActivityResult compares these request codes in an if/else chain, together with
     * EditNineImageView.REQUSET_SELECT_IMAGE, so they must stay distinct or a later branch would
     * never be reached.
     */
    val ADD_FAMILY_CODE = 54
    private val IMG_HEAD = 77
    private val SELECT_COURSE = 88

    private val selectStaffCode = 11
    private val selectStudentCode = 12
    private val selectTeacherCode = 13

    override fun getLayoutId(): Int {
        return R.layout.activity_add_customer
    }

    companion object {

        /**
         * Passes no extras, so both studentId and orgId read back as -1 and the screen opens in
         * create mode.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AddCustomerActivity::class.java))
        }

        /**
         * Passing a real studentId opens the screen in edit mode; orgId is forwarded with it to
         * the data request.
         */
        fun start(context: Context, studentId: Int, orgId: Int) {
            val intent = Intent(context, AddCustomerActivity::class.java)
            intent.putExtra("studentId", studentId)
            intent.putExtra("orgId", orgId)
            context.startActivity(intent)
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        addCustomerPresenter = AddCustomerPresenter(this)

        // The student object must exist before any listener writes into it, for example the
        // birthday picker.
        mCreateCustomerBean.student = StudentBean()
        mCreateCustomerBean.status = "PUBLIC_CUSTOMER"

        studentIdForEdit = intent.getIntExtra("studentId", -1) // studentId
        mCreateCustomerBean.orgId = intent.getIntExtra("orgId", -1) // orgId
        // The mode depends only on studentId; orgId does not affect it.
        isCreateMode = studentIdForEdit == -1

        // The order matters: initListener and initPopWindow use the lateinit rows assigned in
        // initView, and initData is the one step that leads to showEditData filling those rows.
        initHead()
        initView()
        initListener()
        initData()
        initPopWindow()
    }

    private fun initHead() {
        layoutHeadView.setBackIcon(R.drawable.ic_arrow_left_return_black, object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        // The title reads "添加客户" in create mode and "编辑客户" in edit mode.
        layoutHeadView.setTitle(if (isCreateMode) "添加客户" else "编辑客户")

        layoutHeadView.setRightText("保存", object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passing true makes the first failed check show a toast, so the user only sees
                // one missing field at a time.
                if (isEnableSubmit(true)) {
                    //如果是创建 ，就开始校验数据
                    if (isCreateMode) {
                        // Create mode runs the duplicate check with true, while the focus-lost
                        // listeners call it with false.
                        addCustomerPresenter.checkStudentInfo(true)
                    } else {
                        addCustomerPresenter.startUpLoad()
                    }
                }
            }
        })
        layoutHeadView.setRightTextStyle(R.drawable.selector_save_enabled,
                ContextCompat.getColor(this, R.color.white))

        // Gives the save button 18dp horizontal padding and a fixed height of 32dp.
        layoutHeadView.rightText.setPadding(ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f), ConvertUtils.dp2px(18f), ConvertUtils.dp2px(0f))
        layoutHeadView.rightText.layoutParams.height = ConvertUtils.dp2px(32f)
        // At this point the name field is still empty, so the save button starts out disabled.
        isEnableClick()
    }

    /**
     * Shows ExistingUserDialog for the given bean and type, and turns each choice into a presenter
     * call. Taking a public customer uses doCustomersToPublic when bean.isOrgStatus is true and
     * addToPublic otherwise. Choosing to apply for the customer calls applyCustomer with false or
     * true, depending on which option was picked.
     */
    fun showTipDialog(type: Int, bean: StudentParentInfoBean) {
        ExistingUserDialog()
                .setInfo(bean)
                .setType(type)
                .setListener(object : ExistingUserDialog.OnListener {
                    override fun receivePublicCustomer(customerId: Int) {
                        if (bean.isOrgStatus) {
                            addCustomerPresenter.doCustomersToPublic(customerId)
                        } else {
                            addCustomerPresenter.addToPublic(customerId)
                        }
                    }

                    override fun receiveMyCustomer(customerId: Int) {
                        addCustomerPresenter.applyCustomer(customerId, false)
                    }

                    override fun receiveCustomer(customerId: Int) {
                        addCustomerPresenter.applyCustomer(customerId, true)
                    }
                }).init().show(supportFragmentManager)
    }

    private fun initView() {

        //左边字体 ， 右边输入
        mItemNameView.setLeftText("姓名")
        mItemNameView.setRightHint("请输入学生姓名")
        mItemNameView?.showRightView(false)

        // Every key gets its hint text; the values that start with "(选填)" mark the rows that
        // isEnableSubmit never checks.
        mapData["归属校区"] = "请选择"
        mapData["家长手机号码"] = "请输入家长手机号码"
        mapData["关系"] = "请选择"
        mapData["客户分类"] = "请选择"
        mapData["客户来源"] = "请选择"
        mapData["口碑类型"] = "请选择"
        mapData["员工"] = "请选择"
        mapData["学生"] = "请选择"
        mapData["老师"] = "请选择"
        mapData["学校"] = "请输入就读学校"
        mapData["年级"] = "请选择年级"
        mapData["成绩水平"] = "成绩水平"
        mapData["生日"] = "请选择生日"

        mapData["学生身份证号码"] = "(选填) 学生身份证号码"
        mapData["学生手机号码"] = "(选填) 学生手机号码"
        mapData["家庭住址"] = "(选填) 家庭住址"

        liData.addLeftAndHint(mapData)
        itemCampus = liData.getViewForTag("归属校区") as ItemTextLRView
        // Rows given setRightTextRightDrawble get click listeners later and are filled by pickers.
        // Rows given showRightView(false) are typed into and read through rightEditText.
        itemCampus.setRightTextRightDrawble()

        mParentPhoneNumber = liData.getViewForTag("家长手机号码") as ItemTextLRView
        mParentPhoneNumber.showRightView(false)

        mParentRelation = liData.getViewForTag("关系") as ItemTextLRView
        mParentRelation.setRightTextRightDrawble()

        itemClassify = liData.getViewForTag("客户分类") as ItemTextLRView
        itemClassify.setRightTextRightDrawble()

        itemCustomerOrigin = liData.getViewForTag("客户来源") as ItemTextLRView
        itemCustomerOrigin.setRightTextRightDrawble()

        mSchoolItemView = liData.getViewForTag("学校") as ItemTextLRView
        mSchoolItemView.showRightView(false)


        itemGrade = liData.getViewForTag("年级") as ItemTextLRView
        itemGrade.setRightTextRightDrawble()

        itemBirthday = liData.getViewForTag("生日") as ItemTextLRView
        itemBirthday.setRightTextRightDrawble()

        itemIdCard = liData.getViewForTag("学生身份证号码") as ItemTextLRView
        itemIdCard.showRightView(false)

        mStudentPhone = liData.getViewForTag("学生手机号码") as ItemTextLRView
        mStudentPhone.showRightView(false)

        itemAddress = liData.getViewForTag("家庭住址") as ItemTextLRView
        itemAddress.showRightView(false)

        itemMarkLevel = liData.getViewForTag("成绩水平") as ItemTextLRView
        itemMarkLevel.setRightTextRightDrawble()

        // Both phone fields are capped at 11 characters and use a numeric keyboard.
        mParentPhoneNumber.rightEditText.filters = arrayOf(InputFilter.LengthFilter(11)) //限制长度
        mParentPhoneNumber.rightEditText.inputType = InputType.TYPE_CLASS_NUMBER
        mStudentPhone.rightEditText.filters = arrayOf(InputFilter.LengthFilter(11)) //限制长度
        mStudentPhone.rightEditText.inputType = InputType.TYPE_CLASS_NUMBER

        // Only create mode focuses the name field and opens the keyboard; SOFT_INPUT_ADJUST_PAN
        // pans the window so the field stays visible instead of resizing the layout.
        if (isCreateMode) {
            mItemNameView.rightEditText.requestFocus()
            mItemNameView.rightEditText.isFocusableInTouchMode = true
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(mItemNameView.rightEditText, 0)
        }

        // Must run after itemCustomerOrigin is assigned, because the origin watcher registered
        // there reads that row.
        initViewForOrigin()
    }

    private fun initViewForOrigin() {
        itemViewMouthType = liData.getViewForTag("口碑类型") as ItemTextLRView
        itemViewMouthType.setRightTextRightDrawble()

        itemViewMouthStaff = liData.getViewForTag("员工") as ItemTextLRView
        itemViewMouthStaff.setRightTextRightDrawble()

        itemViewMouthStudent = liData.getViewForTag("学生") as ItemTextLRView
        itemViewMouthStudent.setRightTextRightDrawble()

        itemViewMouthTeacher = liData.getViewForTag("老师") as ItemTextLRView
        itemViewMouthTeacher.setRightTextRightDrawble()

        // Hidden in both modes. In edit mode the method returns right after this, so the rows stay
        // hidden with no watchers or click handlers, and word-of-mouth data cannot be changed.
        itemViewMouthType.visibility = View.GONE
        itemViewMouthStaff.visibility = View.GONE
        itemViewMouthStudent.visibility = View.GONE
        itemViewMouthTeacher.visibility = View.GONE

        if (!isCreateMode) {
            return
        }

        itemMouthEdit = EditText(this)
        // Inserted directly below the word-of-mouth type row, at its index plus one, so it shows
        // in the same place as the picker rows it replaces.
        liData.addView(itemMouthEdit, liData.indexOfChild(itemViewMouthType) + 1)
        val layoutParams = itemMouthEdit.layoutParams
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
        itemMouthEdit.minHeight = SizeUtils.dp2px(100f)
        itemMouthEdit.visibility = View.GONE
        itemMouthEdit.background = null
        val dp2px = SizeUtils.dp2px(16f)
        itemMouthEdit.setPadding(dp2px, dp2px, dp2px, dp2px)
        itemMouthEdit.textSize = 16f
        itemMouthEdit.hint = "请输入"
        itemMouthEdit.gravity = Gravity.TOP

        // One watcher is shared by five rows, and it recomputes visibility from the current texts
        // on every change. For example, with origin "口碑", type "学生" and no student chosen, the
        // student row shows and the teacher row stays hidden; after a student is picked, the
        // teacher row appears too. A type matching no branch, such as empty text, leaves the
        // sub-rows as they were.
        val customTextWatcher = CustomTextWatcher(object : CustomTextWatcher.Listener {
            override fun afterTextChanged() {

                if ("口碑" == itemCustomerOrigin.rightContent) {
                    itemViewMouthType.visibility = View.VISIBLE
                    when (itemViewMouthType.rightContent) {
                        "员工" -> {
                            itemViewMouthStudent.visibility = View.GONE
                            itemViewMouthTeacher.visibility = View.GONE
                            itemViewMouthStaff.visibility = View.VISIBLE
                            itemMouthEdit.visibility = View.GONE
                        }
                        "学生" -> {
                            itemViewMouthStudent.visibility = View.VISIBLE
                            itemViewMouthTeacher.visibility = if (TextUtils.isEmpty(itemViewMouthStudent.rightContent)) View.GONE else View.VISIBLE
                            itemViewMouthStaff.visibility = View.GONE
                            itemMouthEdit.visibility = View.GONE
                        }

                        "其他" -> {
                            itemViewMouthStudent.visibility = View.GONE
                            itemViewMouthTeacher.visibility = View.GONE
                            itemViewMouthStaff.visibility = View.GONE
                            itemMouthEdit.visibility = View.VISIBLE
                        }

                    }
                } else {
                    itemViewMouthType.visibility = View.GONE
                    itemViewMouthStudent.visibility = View.GONE
                    itemViewMouthTeacher.visibility = View.GONE
                    itemViewMouthStaff.visibility = View.GONE
                    itemMouthEdit.visibility = View.GONE
                }

                // Word-of-mouth fields take part in isEnableSubmit, so each change refreshes the
                // save button.
                isEnableClick()

            }
        })

        // Attached to all five rows so that picking an origin, a type, or any referee re-runs the
        // visibility logic.
        itemCustomerOrigin.addTextWatcher(customTextWatcher)
        itemViewMouthType.addTextWatcher(customTextWatcher)
        itemViewMouthStaff.addTextWatcher(customTextWatcher)
        itemViewMouthStudent.addTextWatcher(customTextWatcher)
        itemViewMouthTeacher.addTextWatcher(customTextWatcher)

        //类型
        itemViewMouthType.setOnClickListener(MouthTypeClickListener(this))

        // Each picker is started with its own request code so onActivityResult can route the
        // picked person to the right row.
        itemViewMouthStaff.setOnClickListener { SelectPeopleActivity.startForEmployee(this@AddCustomerActivity, true, selectStaffCode) }
        itemViewMouthStudent.setOnClickListener {
            SelectPeopleActivity.startForCustom(this@AddCustomerActivity, true, selectStudentCode)
        }
        itemViewMouthTeacher.setOnClickListener {
            // The tag holds the student's orgId as an Int, set in the selectStudentCode result; it
            // becomes "" when no student has been picked yet. The teacher picker gets both that
            // org and the chosen refereeStudentId.
            val studentOrgId = itemViewMouthStudent.tag?.toString() ?: ""
            SelectTeacherActivity.start(this@AddCustomerActivity, studentOrgId, mCreateCustomerBean.reputationRecord.refereeStudentId, selectTeacherCode)
        }
    }

    private fun initData() {
        // Only edit mode loads existing data; create mode starts from blank fields.
        if (studentIdForEdit == -1) {
            return
        }

        addCustomerPresenter.getCustomData(studentIdForEdit, mCreateCustomerBean.orgId)
    }

    private fun initListener() {
        //头像
        imHead.setOnClickListener { PhotoPickerHelper.chooseMedia(this@AddCustomerActivity, IMG_HEAD, 1, PhotoPickerHelper.Mode.SINGLE_IMG) }

        // The boolean array shows only year, month and day. The row displays DateUtils.formatDate,
        // while the bean gets a timestamp with milliseconds and a zone offset, such as
        // "2015-06-01T00:00:00.000+0800", in the device's default time zone.
        mSelectTimeView = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) { //选中事件回调
                val formatDate = DateUtils.formatDate(date.time)
                (liData.getViewForTag("生日") as ItemTextLRView).setRightText(formatDate)
                mCreateCustomerBean.student.birthday = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(Date(date.time))
            }
        }).setType(booleanArrayOf(true, true, true, false, false, false)).build()

        (liData.getViewForTag("生日") as ItemTextLRView?)?.setOnClickListener { mSelectTimeView?.show() }

        //归属校区
        itemCampus.setOnClickListener(SchoolClickListener(this))

        mParentRelation.setOnClickListener(ParentRelationClickListener(this))

        itemGrade.setOnClickListener(GradeClickListener(this))

        //成绩水平
        itemMarkLevel.setOnClickListener(MarkLevelClickListener(this))

        //课程进入
        tvCheckCourse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Rebuilds the current selection from the TypeBean tags of liCourse's children, so
                // the course picker opens with those courses preselected.
                val mSelectCourseBeans = ArrayList<CourseBean>()
                val childCount = liCourse.childCount
                for (i in 0 until childCount) {
                    val courseBean = CourseBean()
                    val tag = liCourse.getChildAt(i).tag as TypeBean
                    courseBean.id = tag.id
                    courseBean.name = tag.name
                    mSelectCourseBeans.add(courseBean)
                }

                SelectCourseActivity.start(this@AddCustomerActivity, mSelectCourseBeans, SELECT_COURSE)
            }
        })

        itemClassify.setOnClickListener(ClassifyClickListener(this))

        itemCustomerOrigin.setOnClickListener(OriginClickListener(this))

        //添加家长
        tvAddFamily.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Pulls focus off the text fields before leaving the screen.
                ll_layout.requestFocus()
                // pos -1 with empty content tells the family screen this is a new entry.
                AddEditFamilyActivity.start(this@AddCustomerActivity, ADD_FAMILY_CODE, -1, "")
            }
        })

        // A hidden placeholder, added before any other family item, so it sits at index 0. Later
        // items are appended after it, and the parent phone and relation watchers write into its
        // tag.
        val parentsBean = ParentsBean()
        parentsBean.name = ""
        val item = liFamily.addFamilyItem(parentsBean) //占位
        item.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AddEditFamilyActivity.start(this@AddCustomerActivity, ADD_FAMILY_CODE, liFamily.indexOfChild(item), GsonUtil.objectToJson(item.tag))
            }
        })
        item.visibility = View.GONE //占位item ，用户占位用户添加家长后的隐藏。
        //mParentPhoneNumber & mParentRelation 与liFamily(0)绑定
        mParentPhoneNumber.rightEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val rightContent = mParentPhoneNumber.rightEditText.text.toString()
                val bean = liFamily.getChildAt(0).tag as ParentsBean
                bean.mobile = rightContent
                liFamily.refreshFamilyItem(bean, 0)
                liFamily.getChildAt(0).visibility = View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Relation is read from rightTextView because the row is picker-filled. Empty text is
        // ignored, so a cleared relation does not blank child 0.
        mParentRelation.rightTextView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val rightContent = mParentRelation.rightTextView.text.toString()
                if (TextUtils.isEmpty(rightContent)) {
                    return
                }
                val bean = liFamily.getChildAt(0).tag as ParentsBean
                bean.relation = rightContent
                liFamily.refreshFamilyItem(bean, 0)
                liFamily.getChildAt(0).visibility = View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        //名字
        mItemNameView.rightEditText.addTextChangedListener(CustomTextWatcher(object : CustomTextWatcher.Listener {
            override fun afterTextChanged() {
                isEnableClick()
            }
        }))

        // When the name field loses focus, a quiet duplicate check runs, but only once canGetInfo
        // confirms the key fields are filled.
        mItemNameView.rightEditText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (canGetInfo()) {
                    addCustomerPresenter.checkStudentInfo(false)
                }
            }
        }

        //手机号码
        mParentPhoneNumber.rightEditText.addTextChangedListener(CustomTextWatcher(object : CustomTextWatcher.Listener {
            override fun afterTextChanged() {
                isEnableClick()
            }
        }))

        // Same check as for the name field, triggered when the parent phone loses focus.
        mParentPhoneNumber.rightEditText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (canGetInfo()) {
                    addCustomerPresenter.checkStudentInfo(false)
                }
            }
        }

        // Registered here and temporarily removed whenever the code itself sets the school text,
        // so only user typing triggers a search.
        mSchoolItemView.rightEditText.addTextChangedListener(schoolTextWatcher)
    }

    //是否具备完善信息的条件
    fun canGetInfo(): Boolean {
        ll_layout.requestFocus()
        ll_layout.isFocusableInTouchMode = true

        mItemNameView.rightEditText.clearFocus()

        (liData.getViewForTag("家长手机号码") as ItemTextLRView).rightEditText.clearFocus() // mParentPhoneNumber

        if (!isCreateMode) {
            return false
        }
        if (StringUtils.isEmpty(mItemNameView.rightContent)) {
            return false
        }
        if (StringUtils.isEmpty((liData.getViewForTag("归属校区") as ItemTextLRView?)?.rightContent)) {
            return false
        }

        if (StringUtils.isEmpty((liData.getViewForTag("家长手机号码") as ItemTextLRView?)?.rightContent)) {
            return false
        }

        return if (mItemNameView.rightEditText.hasFocus()) {
            false
        } else {
            !(liData.getViewForTag("家长手机号码") as ItemTextLRView).rightEditText.hasFocus()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled results are ignored; otherwise the branch is chosen by request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ADD_FAMILY_CODE) {
                if (data != null) {
                    // The family screen's reply follows this rule: pos -1 with JSON content adds a
                    // parent, pos 0 or more with empty content deletes that index, and pos 0 or
                    // more with JSON content edits it. Any exception inside, such as bad JSON, is
                    // caught and ignored, which skips the scroll; isEnableClick still runs
                    // afterwards.
                    val pos = data.getIntExtra("pos", -1)
                    val bean = data.getStringExtra("content")
                    try {
                        //pos==-1新增
                        if (pos == -1) {//添加
                            val parentsBean = GsonUtil.jsonToBean(bean, ParentsBean::class.java)
                            val item = liFamily.addFamilyItem(parentsBean)
                            // New items get the same click handler as the placeholder and look up
                            // their current index at click time, so it stays right after earlier
                            // items are removed.
                            item.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    AddEditFamilyActivity.start(this@AddCustomerActivity, ADD_FAMILY_CODE, liFamily.indexOfChild(item), GsonUtil.objectToJson(item.tag))
                                }
                            })
                        } else if (StringUtils.isEmpty(bean)) {//删除
                            liFamily.removeViewAt(pos)
                        } else {//编辑
                            val parentsBean = GsonUtil.jsonToBean(bean, ParentsBean::class.java)
                            liFamily.refreshFamilyItem(parentsBean, pos)
                            if (pos == 0) {//首个家长，手机号和联系人关系需与mParentNumber和mParentRelation关联
                                mParentPhoneNumber.setRightEdit(parentsBean.mobile)
                                mParentRelation.setRightText(parentsBean.relation)
                            }
                        }
                        // Scrolls to the family list so the user sees the item that was just
                        // added, edited or removed.
                        scrollView.smoothScrollTo(liFamily.x.toInt(), liFamily.y.toInt()) // 滚动到家庭成员列表
                    } catch (e: Exception) {
                    }
                }
                isEnableClick()
            } else if (requestCode == EditNineImageView.REQUSET_SELECT_IMAGE) {
                if (data != null) {
                    val images = MediaPickerHelper.getRawImage(data)
                    // Replaces the image grid with the returned images.
                    nineImageView.setData(images)
                }
            } else if (requestCode == IMG_HEAD) {
                if (data != null) {
                    val images = MediaPickerHelper.getRawImage(data)
                    // The picker was started for a single image, so only the first path is used,
                    // both for the preview and for imgHeadLocalPath.
                    ImageLoaderHelper.loadLocalImage(this, File(images[0]), imHead)
                    imgHeadLocalPath = images[0]
                }
            } else if (requestCode == SELECT_COURSE) {

                // Missing data becomes "". Gson returns null for an empty string, so the course
                // list is cleared and nothing is added.
                val selectCourseBeans = data?.getStringExtra("selectCourseBeans") ?: ""
                val type = object : TypeToken<List<CourseBean>>() {

                }.type

                val jsonList: List<CourseBean>? = Gson().fromJson<List<CourseBean>>(selectCourseBeans, type)
                // The result replaces the old list instead of merging with it, because the picker
                // was given the current selection.
                liCourse.removeAllViews()
                if (jsonList != null) {
                    for (courseBean in jsonList) {
                        val bean = TypeBean()
                        bean.id = courseBean.id
                        bean.name = courseBean.name
                        liCourse.addCourseItem(bean)
                    }
                }
            } else if (requestCode == selectStaffCode) {
                val orgId = data?.getIntExtra("orgId", -1)
                val id = data?.getIntExtra("id", -1)
                val name = data?.getStringExtra("name")

                // The employee's orgId is kept in the row tag, and the id is stored on the
                // reputation record as a string.
                itemViewMouthStaff.tag = orgId
                itemViewMouthStaff.setRightText(name)
                mCreateCustomerBean.reputationRecord.refereeEmployeeId = id.toString()

            } else if (requestCode == selectStudentCode) {

                val studentOrgId = data?.getIntExtra("orgId", -1)
                val studentId = data?.getIntExtra("id", -1)
                val studentName = data?.getStringExtra("name")
                // As with staff, the student's orgId goes into the tag, where the teacher click
                // handler reads it back.
                itemViewMouthStudent.tag = studentOrgId
                mCreateCustomerBean.reputationRecord.refereeStudentId = studentId.toString()
                itemViewMouthStudent.setRightText(studentName)
                // Teachers depend on the chosen student, so a new student clears the teacher text
                // and the teachers picked for the previous one.
                itemViewMouthTeacher.setRightText("")
                mCreateCustomerBean.reputationRecord.teachers?.clear()

            } else if (requestCode == selectTeacherCode) {

                // Names are joined with commas: teachers "A" and "B" give "A,B," and the trailing
                // comma is removed, leaving "A,B". An empty list leaves "".
                val beanList = GsonUtil.fromJsonArray<TeacherBean>(data?.getStringExtra("teacherBeans"), TeacherBean::class.java)
                mCreateCustomerBean.reputationRecord.teachers = beanList
                var content = ""
                for (bean in beanList) {
                    content = content + bean.name + ","
                }
                if (content.endsWith(",")) {
                    content = content.substringBeforeLast(",")
                }
                itemViewMouthTeacher.setRightText(content)
            }
        }
    }

    /**
     * The silent form of the same checks that run on save, so the button state and the save-time
     * toasts never disagree.
     */
    fun isEnableClick() {
        layoutHeadView.rightText.isEnabled = isEnableSubmit(false)
    }

    /**
     * Checks the required rows in a fixed order: name, campus, parent phone, relation,
     * classification, origin, school and grade. The first empty one returns false and, if
     * showError is set, shows its toast. Word-of-mouth checks apply only in create mode.
     */
    private fun isEnableSubmit(showError: Boolean): Boolean {
        //名字
        if (StringUtils.isEmpty(mItemNameView.rightContent)) {
            if (showError) {
                ToastUtils.showShort("请填写名字")
            }
            return false
        }

        var itemView = liData.getViewForTag("归属校区") as ItemTextLRView?
        if (StringUtils.isEmpty(itemView?.rightContent)) {
            if (showError) {
                ToastUtils.showShort("请填写归属校区")
            }
            return false
        }

        //家长手机号码
        itemView = liData.getViewForTag("家长手机号码") as ItemTextLRView?
        if (StringUtils.isEmpty(itemView?.rightContent)) {
            if (showError) {
                ToastUtils.showShort("请填写家长手机号码")
            }
            return false
        }

        //关系
        itemView = liData.getViewForTag("关系") as ItemTextLRView?
        if (StringUtils.isEmpty(itemView?.rightContent)) {
            if (showError) {
                ToastUtils.showShort("请填写关系")
            }
            return false
        }

        //客户分类
        itemView = liData.getViewForTag("客户分类") as ItemTextLRView?
        if (StringUtils.isEmpty(itemView?.rightContent)) {
            if (showError) {
                ToastUtils.showShort("请填写客户分类")
            }
            return false
        }

        //客户来源
        itemView = liData.getViewForTag("客户来源") as ItemTextLRView?
        if (StringUtils.isEmpty(itemView?.rightContent)) {
            if (showError) {
                ToastUtils.showShort("请填写客户来源")
            }
            return false
        }
        //就读学校
        itemView = liData.getViewForTag("学校") as ItemTextLRView?
        if (StringUtils.isEmpty(itemView?.rightContent)) {
            if (showError) {
                ToastUtils.showShort("请填写学校")
            }
            return false
        }

        //年级
        itemView = liData.getViewForTag("年级") as ItemTextLRView?
        if (StringUtils.isEmpty(itemView?.rightContent)) {
            if (showError) {
                ToastUtils.showShort("请填写年级")
            }
            return false
        }

        //客户来源为口碑
        itemView = liData.getViewForTag("客户来源") as ItemTextLRView?
        if ("口碑" == itemView?.rightContent && isCreateMode) {
            if (StringUtils.isEmpty(itemViewMouthType.rightContent)) {
                if (showError) {
                    ToastUtils.showShort("请选择口碑类型")
                }
                return false
            }

            when (itemViewMouthType.rightContent) {
                "员工" -> if (StringUtils.isEmpty(itemViewMouthStaff.rightContent)) {
                    if (showError) {
                        ToastUtils.showShort("请选择员工")
                    }
                    return false
                }

                "其他" -> {
                }

                "学生" -> if (StringUtils.isEmpty(itemViewMouthStudent.rightContent)) {
                    if (showError) {
                        ToastUtils.showShort("请选择学生")
                    }
                    return false
                }
            }
        }


        return true
    }

    private fun initPopWindow() {
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, list)
        listPopupWindow = ListPopupWindow(this)
        // ListPopupWindow sizes are in pixels, so 300 here is not density-scaled;
        // showSchoolSelectView may change the height later.
        listPopupWindow?.width = 300
        listPopupWindow?.height = 300
        listPopupWindow?.setAdapter(adapter)
        listPopupWindow?.setDropDownGravity(Gravity.END)
        // Anchored under the school row so the suggestions drop below the field being typed in.
        listPopupWindow?.anchorView = liData.getViewForTag("学校")
        listPopupWindow?.setOnItemClickListener { parent, view, position, id ->
            val school = list[position]
            // The watcher is detached while the chosen school is written in, so filling the field
            // does not start another search and reopen the popup.
            mSchoolItemView.rightEditText.removeTextChangedListener(schoolTextWatcher)
            (liData.getViewForTag("学校") as ItemTextLRView?)?.setRightText(school)
            mSchoolItemView.rightEditText.addTextChangedListener(schoolTextWatcher)
            listPopupWindow?.dismiss()
        }
    }

    /**
     * Copies a loaded customer into mCreateCustomerBean and the visible rows. Listeners are
     * already installed, so text set here fires the same watchers as typing. The exception is the
     * school text, which is set with its watcher detached so no suggestion popup opens while
     * loading.
     */
    fun showEditData(customerBean: CustomerBean) {
        customerIdForEdit = customerBean.customerId
        // 客户状态
        mCreateCustomerBean.status = customerBean.status


        mCreateCustomerBean.student.avatarUrl = customerBean.avatarUrl //头像
        ImageLoaderHelper.loadImage(this, customerBean.avatarUrl, imHead, R.drawable.ic_login_default_avatar)
        mCreateCustomerBean.student.name = customerBean.studentName //名字
        mCreateCustomerBean.student.sex = customerBean.sex // 性别
        mCreateCustomerBean.orgId = customerBean.orgId //校区
        mItemNameView.setRightText(mCreateCustomerBean.student.name)
        // Sex 1 selects the man button; any other value selects the women button.
        radioGroup.check(if (mCreateCustomerBean.student.sex == 1) R.id.raButtonMan else R.id.raButtonWomen)

        itemCampus.setRightText(customerBean.orgName)//归属校区

        //家庭成员
        if (!customerBean.parentList.isNullOrEmpty()) {
            // The first parent fills placeholder slot 0 and the main phone and relation rows; the
            // rest are appended further down.
            val parentsBean = customerBean.parentList[0]
            liFamily.refreshFamilyItem(parentsBean, 0)
            liFamily.getChildAt(0).visibility = View.VISIBLE

            mParentPhoneNumber.setRightEdit(parentsBean.mobile)
            mParentRelation.setRightText(parentsBean.relationName)
        }

        mCreateCustomerBean.classifyId = customerBean.classifyId//客户分类classifyId
        mCreateCustomerBean.originId = customerBean.originId//客户来源originId
        itemClassify.setRightText(customerBean.classifyName)//客户分类
        itemCustomerOrigin.setRightText(customerBean.originName)//客户来源
        // The origin is locked in edit mode, and reputationRecord is cleared, so no word-of-mouth
        // data is sent when editing.
        itemCustomerOrigin.isEnabled = false

        mCreateCustomerBean.reputationRecord = null//口碑记录
        mCreateCustomerBean.student.school = customerBean.school //选择学校
        mCreateCustomerBean.student.gradeId = customerBean.gradeId //年级
        mCreateCustomerBean.student.markLevelId = customerBean.markLevelId //成绩水平

        // Here the birthday is stored in the display format from DateUtils.formatDate, not in the
        // timestamp format the picker writes.
        if (customerBean.birthday != null) {
            mCreateCustomerBean.student.birthday = DateUtils.formatDate(customerBean.birthday.time) //生日
        }

        mSchoolItemView.rightEditText.removeTextChangedListener(schoolTextWatcher)
        mSchoolItemView.setRightText(mCreateCustomerBean.student.school) // 就读学校
        mSchoolItemView.rightEditText.addTextChangedListener(schoolTextWatcher)

        itemGrade.setRightText(customerBean.gradeName)
        itemMarkLevel.setRightText(customerBean.markLevelName)
        itemBirthday.setRightText(mCreateCustomerBean.student.birthday)//生日

        mCreateCustomerBean.student.idCard = customerBean.idCard //身份证
        mCreateCustomerBean.student.mobile = customerBean.studentMobile //手机号码
        mCreateCustomerBean.student.address = customerBean.address // 家庭住址

        itemIdCard.rightEditText.setText(customerBean.idCard) //身份证
        mStudentPhone.rightEditText.setText(customerBean.studentMobile)//手机号码
        itemAddress.rightEditText.setText(customerBean.address) //家庭住址


        //课程信息
        if (!customerBean.consultCourseList.isNullOrEmpty()) {
            for (courseBean in customerBean.consultCourseList) {
                val bean = TypeBean()
                bean.id = courseBean.id
                bean.name = courseBean.name
                liCourse.addCourseItem(bean)
            }
        }
        // The custom course text is filled with or without listed courses.
        edCourseContent.setText(customerBean.customizeCourse)

        //其他联系人
        if (!customerBean.parentList.isNullOrEmpty()) {
            // Starts at 1 because index 0 was already placed into the placeholder. relationName is
            // copied into relation, the field the relation watcher writes for the first parent.
            for (i in 1 until customerBean.parentList.size) {
                val bean = customerBean.parentList[i]
                bean.relation = bean.relationName
                val item = liFamily.addFamilyItem(bean)
                item.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        AddEditFamilyActivity.start(this@AddCustomerActivity, ADD_FAMILY_CODE, liFamily.indexOfChild(item), GsonUtil.objectToJson(item.tag))
                    }
                })
            }
        }

        //图片信息
        val list = ArrayList<String>()
        if (!customerBean.photoAlbumList.isNullOrEmpty()) {
            for (photoAlbums in customerBean.photoAlbumList) {
                list.add(ImageLoaderHelper.getImageUrl(photoAlbums.photoUrl, this))
            }
        }
        nineImageView.setData(list)

        // Refreshes the save button now that the required rows are filled.
        isEnableClick()
    }

    fun showSchoolSelectView(schools: ListData<String>) {
        // A null or empty result leaves the popup as it was.
        if (schools.content == null || schools.content.size <= 0) {
            return
        }
        list.clear()
        list.addAll(schools.content)
        adapter?.notifyDataSetChanged()

        // Fewer than 3 matches let the popup wrap its content; 3 or more cap it at 300 pixels, so
        // 2 schools give a short list and 10 give a scrolling one.
        if (list.size < 3) {
            listPopupWindow?.height = LinearLayout.LayoutParams.WRAP_CONTENT
        } else {
            listPopupWindow?.height = 300
        }
        listPopupWindow?.show()

    }

    /**
     * Created with the activity, before init, but it only fires after initListener attaches it, by
     * which time addCustomerPresenter is assigned. Any non-empty change searches for matching
     * schools; clearing the field only refreshes the save button.
     */
    val schoolTextWatcher = CustomTextWatcher(object : CustomTextWatcher.Listener {
        override fun afterTextChanged() {
            isEnableClick()
            val schoolKey = mSchoolItemView.rightEditText.text?.toString() ?: ""
            if (!TextUtils.isEmpty(schoolKey)) {
                addCustomerPresenter.getSchoolMatchData(schoolKey)
            }
        }
    })
}
