/*
 * Shows a list of CharacterListBean entries that the caller passes in as a JSON string. The static
 * start method serializes the list into the "character" extra, and init reads that extra back into
 * a list, sets up the back button and title, and hands the non-null entries to a vertically
 * laid-out RecyclerView. Open this screen through start, because init expects the extra to be
 * there.
 */
package cn.evmerix.xisitang.ui.waitdispose.task

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.evmerix.xisitang.R
import cn.evmerix.xisitang.base.BaseHeadBarActivity
import cn.evmerix.xisitang.http.bean.task.CharacterListBean
import cn.evmerix.xisitang.ui.adapter.CheckCopyPeopleAdapter
import cn.lorrabex.base.utils.GsonUtil

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_check_copy_people.*

class CheckCopyPeopleActivity : BaseHeadBarActivity() {
    private var mCheckCopyPeopleAdapter: CheckCopyPeopleAdapter? = null
    // Holds the deserialized list, which may contain null entries; init replaces it.
    private var characterListBean: ArrayList<CharacterListBean?> = ArrayList()

    companion object {
        /** Opens the screen with the given list passed as JSON in the "character" extra. */
        fun start(context: Context, list: List<CharacterListBean?>?) {
            val intent = Intent(context, CheckCopyPeopleActivity::class.java)
            intent.putExtra("character", Gson().toJson(list))
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_check_copy_people
    }

    override fun init(savedInstanceState: Bundle?) {

        // The cast requires GsonUtil.jsonToList to return an ArrayList at runtime, because only
        // the class is checked and the element type is not.
        characterListBean = GsonUtil.jsonToList(
            intent.getStringExtra("character"),
            object : TypeToken<List<CharacterListBean>>() {}.type
        ) as ArrayList<CharacterListBean?>

        initHead()
        // If mContext is null the adapter stays null, and the safe calls below then do nothing.
        mCheckCopyPeopleAdapter = mContext?.let { CheckCopyPeopleAdapter(it) }
        val linearLayoutManager = LinearLayoutManager(mContext)
        recycler_view.layoutManager = linearLayoutManager
        recycler_view.adapter = mCheckCopyPeopleAdapter
        // Null entries are dropped, and the adapter gets a new ArrayList rather than
        // characterListBean itself.
        mCheckCopyPeopleAdapter?.setData(ArrayList(characterListBean.filterNotNull()))
    }

    private fun initHead() {
        baseHeadView.showBackButton(View.OnClickListener { finish() })
        baseHeadView.showTitle("抄送人")
    }
}
