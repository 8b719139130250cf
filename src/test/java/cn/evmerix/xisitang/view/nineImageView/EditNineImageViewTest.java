/*
 * Robolectric tests for the editable photo grid. They tap grid rows, take the picker intent from
 * the activity's shadow, and feed back a result built by picked. The form test follows the grid
 * from a lone add tile, through picking two paths, to deleting one. The fragment test checks that
 * the result reaches the fragment hosting the grid. The H5 test posts a previewImg message through
 * H5Host and builds the preview from the intent it started. setUp logs in and binds Uploads before
 * each test.
 */
package cn.evmerix.xisitang.view.nineImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.reuse.ui.select.H5Host;
import cn.evmerix.xisitang.reuse.ui.select.Rows;
import cn.evmerix.xisitang.ui.customer.AddFollowRecordActivity;
import cn.evmerix.xisitang.view.itemEditView.ItemEditVoiceImgView;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bilibili.boxing_impl.ui.BoxingViewActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Photos picked with the Boxing picker into the follow-up form's nine-image grid, and photos previewed from an H5 page. */
@RunWith(RobolectricTestRunner.class)
public class EditNineImageViewTest {

    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
        cn.dralero.figo.oss.Uploads.bind();
    }

    /**
     * Builds a picker result: each path becomes an ImageMedia with the path also as its id, placed
     * under Boxing.EXTRA_RESULT; the grid's image list then holds these same paths.
     */
    private static Intent picked(String... paths) {
        ArrayList<BaseMedia> medias = new ArrayList<>();
        for (String p : paths) medias.add(new ImageMedia(p, p));
        return new Intent().putExtra(Boxing.EXTRA_RESULT, medias);
    }

    /**
     * Worked counts: an empty grid holds only the add tile (1 item). Two picked photos give 2 +
     * the add tile = 3. The add tile, now at index 2, asks for 9 - 2 = 7. Deleting row 0 leaves b
     * plus the tile, 2 items.
     */
    @Test
    public void photosArePickedIntoTheGridAndRemoved() {
        AddFollowRecordActivity form = Robolectric.buildActivity(AddFollowRecordActivity.class, new Intent()).setup().get();
        ItemEditVoiceImgView editor = form.findViewById(R.id.itemEditVoice);
        RecyclerView grid = editor.findViewById(R.id.ry_select_photo);
        assertEquals(1, grid.getAdapter().getItemCount());
        Rows.row(grid, 0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(BoxingActivity.class.getName(), started.intent.getComponent().getClassName());
        // The request code must be the grid's own, so the returned result is handled by the grid.
        assertEquals(EditNineImageView.Companion.getREQUSET_SELECT_IMAGE(), started.requestCode);
        BoxingConfig config = (BoxingConfig) started.intent.getSerializableExtra(Boxing.EXTRA_CONFIG);
        assertEquals(BoxingConfig.Mode.MULTI_IMG, config.getMode());
        // A fresh grid allows the full nine photos.
        assertEquals(9, config.getMaxCount());

        // receiveResult delivers the result as if the picker had returned, using the same intent
        // so the request code matches.
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, picked("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"));
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"), editor.getImages());
        assertEquals(3, grid.getAdapter().getItemCount());

        // The add tile now asks for the 7 photos left.
        Rows.row(grid, 2).performClick();
        started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(7, ((BoxingConfig) started.intent.getSerializableExtra(Boxing.EXTRA_CONFIG)).getMaxCount());

        // The delete control on row 0 removes the first picked path, leaving the second.
        Rows.row(grid, 0).findViewById(R.id.delete_photo).performClick();
        assertEquals(Arrays.asList("/sdcard/DCIM/b.jpg"), editor.getImages());
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    /** A page whose view is the grid; it keeps the request code of the result it gets. */
    public static class PhotosPage extends androidx.fragment.app.Fragment {
        /**
         * Request code of the last onActivityResult call, 0 until one arrives.
         */
        int resultFor;

        @Override
        public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle state) {
            // A bare grid with no form around it, so only the grid's own launch decides where the
            // result goes.
            return new EditNineImageView(requireContext());
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            resultFor = requestCode;
        }
    }

    /**
     * The picker is recorded as started by the host activity, yet the result fed to the host must
     * reach the fragment with the grid's request code.
     */
    @Test
    public void photosPickedInAFragmentGoBackToIt() {
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        PhotosPage page = new PhotosPage();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        Rows.row((RecyclerView) page.requireView().findViewById(R.id.ry_select_photo), 0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(BoxingActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, picked("/sdcard/DCIM/a.jpg"));
        assertEquals(EditNineImageView.Companion.getREQUSET_SELECT_IMAGE(), page.resultFor);
    }

    /**
     * The message's index 1 becomes the preview start position and the photoList order is kept, so
     * entry 1 is the second URL. Building the preview then shows page 1 of its ViewPager.
     */
    @Test
    public void photosOfAnH5PageArePreviewed() {
        H5Host host = new H5Host();
        host.post("{\"method\":\"previewImg\",\"data\":{\"index\":1,\"photoList\":[{\"photoUrl\":\"http://127.0.0.1:18080/files/course-math.png\"},{\"photoUrl\":\"http://127.0.0.1:18080/files/x.png\"}]}}");
        // The started intent is read from H5Host's activity, the one the message was handled in.
        Intent preview = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(BoxingViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra(Boxing.EXTRA_START_POS, -1));
        ArrayList<?> medias = (ArrayList<?>) preview.getSerializableExtra(Boxing.EXTRA_MEDIA);
        assertEquals("http://127.0.0.1:18080/files/x.png", ((BaseMedia) medias.get(1)).getPath());

        // The preview shows them (with the app's Glide loader, BoxingGlideLoader).
        Activity shown = Robolectric.buildActivity(BoxingViewActivity.class, preview).setup().get();
        // Rows.find locates the ViewPager in the decor view by its class.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) Rows.find(shown.getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class)).getCurrentItem());
    }
}
