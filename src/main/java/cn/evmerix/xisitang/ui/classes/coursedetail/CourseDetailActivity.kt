/*
 * Shows a course's detail page in a web fragment whose URL includes the device position, with a
 * header tab strip kept in step with the page. init reads the course and organisation ids, then
 * starts a one-shot AMap location request. The fragment is created only after the location
 * listener fires, so nothing loads until then. Tab selections are sent into the page as a JSON
 * message, and index changes reported by the page move the tab indicator. Activity results are
 * forwarded to UMShareAPI for the share dialog.
 */
package cn.evmerix.xisitang.ui.classes.coursedetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import cn.dralero.figo.umeng.ShareDialog
import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.helper.H5ConstantHelper
import cn.evmerix.xisitang.web.WebFragment

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.android.material.tabs.TabLayout
import com.umeng.socialize.UMShareAPI

import org.json.JSONObject

class CourseDetailActivity : BaseHeadBarActivity() {

    private var mCourseId: Int = 0

    private var mOrgId: Int = 0

    /**
     * Fragment tag that addFragment looks up, so repeated location callbacks never add a second
     * web fragment.
     */
    var FRAGMENT_TAB = "courseDetail_web"

    private lateinit var tabLayout: TabLayout
    private var titles = arrayOf("课程", "班级", "大纲", "评价", "详情")
    /**
     * Maps each displayed tab text to the type id sent to the page, so the keys must match the
     * entries in titles exactly.
     */
    private var titlesForId = mapOf<String, String>("课程" to "course", "班级" to "class", "大纲" to "chapter", "评价" to "comment", "详情" to "detail")
    var mCurrentIndex = 0
    private var fragment: WebFragment? = null
    override fun getLayoutId() = R.layout.activity_course_detail

    override fun init(savedInstanceState: Bundle?) {
        // Both ids default to -1 when the extras are missing, and they go into the page URL
        // unchanged.
        mCourseId = intent.getIntExtra("courseId", -1)
        mOrgId = intent.getIntExtra("orgId", -1)
        initHead()
        startLocation()
    }

    private fun initHead() {
        baseHeadView.showBackButton { finish() }

        // The tab strip is inflated separately and placed as the header's centre view instead of
        // sitting in the activity layout.
        var layoutTab = LayoutInflater.from(mContext).inflate(R.layout.layout_small_course_detail_tab, null)
        tabLayout = layoutTab.findViewById<TabLayout>(R.id.tab_layout)
        for (title in titles) {
            var tab = tabLayout.newTab().setText(title)
            tabLayout.addTab(tab)
        }
        baseHeadView.showBaseHead()
        baseHeadView.setCenterCustomView(layoutTab)

        //分享
        baseHeadView.showHeadRightImageButton(R.drawable.ic_share_black) {
            val shareDialog = ShareDialog(mContext)
            shareDialog.apply {
                setOnItemClickListener(object : ShareDialog.OnItemClickListener {
                    override fun onWeChat() {
                    }

                    override fun onWeChatCircle() {
                    }
                })
            }.show()
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                var json = JSONObject()
                // Selecting "大纲", for example, sends {"type":"chapter"} to the page.
                json.put("type", titlesForId[tab.text.toString()])
                // fragment is still null until the first usable location arrives, so a tab chosen
                // before then is dropped.
                fragment?.setWebResult(json)
            }

        })
    }

    private fun addFragment() {
        // Only the first call builds the URL; later location updates change lng and lat but never
        // reach the page.
        if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAB) == null) {
            val url = H5ConstantHelper.courseDetails(mCourseId, mOrgId, lng, lat, "")
            fragment = WebFragment.getInstance(url)
            // The location callback can arrive after the activity state is saved, where a plain
            // commit would throw.
            supportFragmentManager.beginTransaction().add(R.id.fl_layout, fragment!!, FRAGMENT_TAB).commitAllowingStateLoss()
            fragment?.setOnCourseDetailIndexListener(object : WebFragment.OnCourseDetailIndexListener {
                override fun onIndex(index: Int) {
                    // The indicator moves only when the page reports a new index; mCurrentIndex
                    // then records that index either way.
                    if (mCurrentIndex != index) {
                        tabLayout.setScrollPosition(index, 0f, true)
                    }
                    mCurrentIndex = index
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share SDK receives every activity result so it can finish share flows started from
        // the share dialog.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    private var lng: Double? = null
    private var lat: Double? = null
    /**
     * Stays true until a (0,0) fix is seen, which allows exactly one retry.
     */
    private var isFirstLocation = true

    //声明AMapLocationClient类对象
    private var mLocationClient: AMapLocationClient? = null

    private fun startLocation() {
        // The client is created once and reused, so the retry in the listener only starts a new
        // request.
        if (mLocationClient == null) {
            initLocation()
        }

        //启动定位
        mLocationClient?.startLocation()
    }

    private fun initLocation() {

        //初始化定位
        mLocationClient = AMapLocationClient(this)
        //设置定位回调监听
        mLocationClient?.setLocationListener(mLocationListener)
        //初始化AMapLocationClientOption对象
        val mLocationOption = AMapLocationClientOption()

        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy//设置定位模式为高精度
        // Each request yields a single fix, which is why a bad first fix needs an explicit
        // restart.
        mLocationOption.isOnceLocation = true//设置单次定位
        mLocationOption.isNeedAddress = true//设置返回逆地理地址信息
        mLocationOption.isOnceLocationLatest = false//设置不等待wifi刷新


        //设置定位参数
        mLocationClient?.setLocationOption(mLocationOption)
    }

    /**
     * 定位监听
     */
    private val mLocationListener: AMapLocationListener = AMapLocationListener { location ->
        if (isFirstLocation) {
            // A first fix of exactly 0.0, 0.0 is treated as unusable. The flag is cleared and one
            // more request is made, and a second (0,0) fix is then accepted and passed into the
            // URL as is.
            if (location.latitude == 0.0 && location.longitude == 0.0) {
                isFirstLocation = false
                startLocation()
                return@AMapLocationListener
            }
        }
        lng = location.longitude
        lat = location.latitude
        // Every accepted fix calls addFragment, which relies on the tag check to add the page only
        // once.
        addFragment()
    }

    companion object {
        fun start(context: Context, courseId: Int, orgId: Int) {
            val intent = Intent(context, CourseDetailActivity::class.java)
            intent.putExtra("courseId", courseId)
            intent.putExtra("orgId", orgId)
            context.startActivity(intent)
        }
    }

}
