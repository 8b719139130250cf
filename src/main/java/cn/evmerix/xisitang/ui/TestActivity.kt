/*
 * Test screen whose layout holds a GridLayout of tappable children; each child opens a different
 * screen, picked by its position in the grid. initListener runs once from onCreate and attaches
 * one listener per child, each capturing its own index, so the mapping depends entirely on the
 * child order in activity_test. Some positions open nothing, and position 36 shows a share dialog
 * whose two buttons send empty-content shares to WeChat or WeChat Moments.
 */
package cn.evmerix.xisitang.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.GridLayout
import cn.dralero.figo.umeng.FigoShareHelper
import cn.dralero.figo.umeng.ShareDialog
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.reuse.base.BaseActivity
import cn.evmerix.xisitang.reuse.ui.select.BottomTransparentActivity
import cn.evmerix.xisitang.reuse.ui.select.selectimebottom.SelectTimeType2Activity
import cn.evmerix.xisitang.reuse.ui.select.selectinstitutionbottom.SelectInstitutionsActivity
import cn.evmerix.xisitang.ui.account.LoginActivity
import cn.evmerix.xisitang.ui.classes.SchoolmasterEmailActivity
import cn.evmerix.xisitang.ui.classes.StudentBehaviourActivity
import cn.evmerix.xisitang.ui.classes.achievement.UpAchievementActivity
import cn.evmerix.xisitang.ui.classes.coursedetail.CourseSearchActivity
import cn.evmerix.xisitang.ui.customer.AddCustomerActivity
import cn.evmerix.xisitang.ui.customer.AddFollowRecordActivity
import cn.evmerix.xisitang.ui.customer.AddReturnRecordActivity
import cn.evmerix.xisitang.ui.customer.LookFollowRecordActivity
import cn.evmerix.xisitang.ui.customer.LookReturnRecordActivity
import cn.evmerix.xisitang.ui.customer.ReceiveApplyActivity
import cn.evmerix.xisitang.ui.waitdispose.MessageActivity
import cn.evmerix.xisitang.ui.waitdispose.selectcustominfo.SelectCustomerInfoActivity
import cn.evmerix.xisitang.ui.waitdispose.selectpeoplebottom.SelectPeopleActivity
import cn.evmerix.xisitang.ui.waitdispose.task.AddTaskActivity
import cn.evmerix.xisitang.ui.waitdispose.task.AddTaskFeedbackActivity
import cn.evmerix.xisitang.ui.waitdispose.task.SelectStudySectionActivity
import cn.evmerix.xisitang.ui.waitdispose.task.SelectTimeTypeActivity
import cn.evmerix.xisitang.ui.waitdispose.task.TaskDetailActivity
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * @description 测试用
 */
class TestActivity : BaseActivity() {


    /**
     * The layout is set before initListener, since the grid is looked up by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        initListener()
    }

    /**
     * Reads the child count once, so children added later get no listener; each for-loop iteration
     * captures its own i, so the child at position 4 always sees i == 4 when tapped.
     */
    private fun initListener() {
        val size = findViewById<GridLayout>(R.id.glAll).childCount
        for (i in 0 until size) {
            findViewById<GridLayout>(R.id.glAll).getChildAt(i).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Index to action: 0 login, 1 messages, 4 receive-apply, 5 student behaviour,
                    // 6 schoolmaster email, 7 add customer, 8 course search; 2, 3 and every index
                    // above 36 have no branch and do nothing on tap.
                    if (i == 0) {
                        LoginActivity.start(this@TestActivity)
                    }else if (i == 1) {
                        MessageActivity.start(this@TestActivity)

                    }else if (i == 2) {
                    }else if (i == 3) {
                    }else if (i == 4) {
                        //领单申请 
                        ReceiveApplyActivity.start(this@TestActivity)
                    }else if (i == 5) {
                        StudentBehaviourActivity.start(this@TestActivity)

                    }else if (i == 6) {
                        //校长邮箱
                        SchoolmasterEmailActivity.start(this@TestActivity)

                    }else if (i == 7) {
                        //添加客户
                        AddCustomerActivity.start(this@TestActivity)

                    }else if (i == 8) {
                        CourseSearchActivity.start(this@TestActivity)

                    }else if (i == 9) {
                        // Children 9 and 10 open the same selection screen, differing only in the
                        // boolean argument (false, then true), and both pass 11 as the last
                        // argument; children 12/13 and 31/32 follow the same false/true pattern.
                        SelectInstitutionsActivity.start(this@TestActivity,false,11)

                    }else if (i == 10) {
                        SelectInstitutionsActivity.start(this@TestActivity,true,11)
                    }else if (i == 11) {
                    }else if (i == 12) {
                        SelectTimeTypeActivity.start(this@TestActivity,false,11)

                    }else if (i == 13) {
                        SelectTimeTypeActivity.start(this@TestActivity,true,11)
                    }else if (i == 14) {
                        //学段、年级、学科
                        SelectStudySectionActivity.start(this@TestActivity)
                    }else if (i == 15) {
                       //添加记录联系
                        AddFollowRecordActivity.start(this@TestActivity)
                    }else if (i == 16) {
                        //查看跟进记录
                        LookFollowRecordActivity.start(this@TestActivity,-1)
                    }else if (i == 17) {
                        //添加回访记录
                        AddReturnRecordActivity.start(this@TestActivity)
                    }else if (i == 18) {
                        //查看回访记录
                        LookReturnRecordActivity.start(this@TestActivity,-1)
                    }else if (i == 19) {
                        //上传成绩
                        UpAchievementActivity.start(this@TestActivity)
                    }else if (i == 20) {
                    }else if (i == 21) {
                    }else if (i == 22) {
                    }else if (i == 23) {
                    }else if (i == 24) {
                        //添加任务
                        AddTaskActivity.start(this@TestActivity)
                    }else if (i == 25) {
                        //任务详情 
                        TaskDetailActivity.start(this@TestActivity,-1)
                    }else if (i == 26) {
                        //添加任务反馈
                        AddTaskFeedbackActivity.start(this@TestActivity,-1)
                    }else if (i == 27) {
                    }else if (i == 28) {
                        // Empty branches also cover indices 11, 20 to 23, 27 and 33 to 35; child
                        // 28 opens BottomTransparentActivity with only the context.
                        BottomTransparentActivity.start(this@TestActivity)
                    }else if (i == 29) {
                        // Child 29 uses startForCustom rather than start, with true and 11; child
                        // 30 passes the same pair to the customer-info selector.
                        SelectPeopleActivity.startForCustom(this@TestActivity,true,11)

                    }else if (i == 30) {
                        SelectCustomerInfoActivity.start(this@TestActivity,true,11)
                    }else if (i == 31) {
                        //选择时间
                        SelectTimeType2Activity.start(this@TestActivity,false,11)
                    }else if (i == 32) {
                        //选择时间 类型
                        SelectTimeType2Activity.start(this@TestActivity,true,11)

                    }else if (i == 33) {

                    }else if (i == 34) {
                    }else if (i == 35) {
                    }else if (i == 36) {
                        //分享               
                        val shareDialog = ShareDialog(this@TestActivity, 0, 2, null)
                        // The dialog listener handles two targets; each builds a share with four
                        // empty strings and a null final argument, differing only in the
                        // SHARE_MEDIA value.
                        shareDialog.setOnItemClickListener(object : ShareDialog.OnItemClickListener {
                            override fun onWeChat() {
                                FigoShareHelper.shareHelper(this@TestActivity,"", "", "", "", SHARE_MEDIA.WEIXIN, null)
                            }

                            override fun onWeChatCircle() {
                                FigoShareHelper.shareHelper(this@TestActivity,"", "", "", "", SHARE_MEDIA.WEIXIN_CIRCLE, null)

                            }

                        })
                        // A new dialog is created on every tap of child 36 and shown without being
                        // kept in a field.
                        shareDialog.show()
                    }
                }
            })
        }

    }

    companion object {
        /**
         * Opens this screen with a plain Intent carrying no extras.
         */
        fun start(context: Context) {
            val starter = Intent(context, TestActivity::class.java)
            context.startActivity(starter)
        }
    }
}
