/*
 * Backs an editable photo grid capped at nine entries. While fewer than nine paths are held, one
 * extra trailing cell acts as an add button. Once nine or more are held, only the first nine
 * photos show and the add cell disappears. getItemCount and getItemViewType apply the same cap, so
 * positions and view types always agree. Tapping the add cell asks the listener for more photos
 * and passes the remaining capacity. Tapping a photo's delete icon removes that path in place,
 * rebinds every cell, then notifies the listener.
 */
package cn.evmerix.xisitang.view.nineImageView;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper;
import cn.evmerix.xisitang.view.SquareImageView;

import com.blankj.utilcode.util.ConvertUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 可添加、删除图片的选择适配器，最多九张
 */
public class SelectPhotoRVAdapter extends RecyclerView.Adapter {
    private static final int TYPE_ADD = 1;//添加按钮
    private static final int TYPE_PHOTO = 2;//已选照片
    private static final int MAX_NUMBER = 9;

    private Context mContext;
    private OnPhotoAddListener mPhotoAddListener;
    /**
     * Public and changed in place by the delete button, so any list given to setData must support
     * remove.
     */
    public List<String> photoList = new ArrayList<>();

    public SelectPhotoRVAdapter(Context context, OnPhotoAddListener listener) {
        mContext = context;
        mPhotoAddListener = listener;
    }

    /**
     * Keeps the caller's list rather than a copy, so removals made here show up in the caller's
     * list too.
     */
    public void setData(List<String> photoPathList) {
        photoList = photoPathList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_select_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setData(getItemViewType(position), position);
    }

    @Override
    public int getItemCount() {
        // Example: 3 paths give 4 cells (3 photos plus the add cell); 9 or 12 paths both give 9
        // cells, all of them photos.
        if (photoList.size() >= MAX_NUMBER) {
            return MAX_NUMBER;
        }
        return photoList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (photoList.size() >= MAX_NUMBER) {//已满时全部显示照片
            return TYPE_PHOTO;
        }
        if (position < photoList.size()) {//照片之后为添加按钮
            return TYPE_PHOTO;
        }
        return TYPE_ADD;
    }

    /**
     * onPhotoAdd receives how many more photos may be chosen; onPhotoDelete fires after the
     * removal and rebind have already happened.
     */
    public interface OnPhotoAddListener {
        void onPhotoAdd(int maxNumber);

        void onPhotoDelete();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private SquareImageView addPhoto;
        private ImageView deletePhoto;

        private ViewHolder(View itemView) {
            super(itemView);
            addPhoto = itemView.findViewById(R.id.add_photo);
            deletePhoto = itemView.findViewById(R.id.delete_photo);
        }

        /**
         * Each bind resets the delete icon's visibility and the item click listener, because a
         * recycled holder can switch between the photo and add cases.
         */
        private void setData(int type, final int position) {
            switch (type) {
                case TYPE_PHOTO://选中照片后的配置
                    deletePhoto.setVisibility(View.VISIBLE);
                    String path = photoList.get(position);
                    //根据路径显示照片
                    if (Environment.getExternalStorageDirectory().exists()) {
                        // Paths containing the external storage root load as local files; any
                        // other path goes through the general loader with a placeholder and a 2 dp
                        // pixel value.
                        if (path.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                            ImageLoaderHelper.loadLocalImage(mContext, new File(path), addPhoto);
                        } else {
                            ImageLoaderHelper.loadImage(mContext, path, addPhoto, R.drawable.ic_default_image, ConvertUtils.dp2px(2));
                        }
                    }
                    // Crops the photo to fill the square cell.
                    addPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    deletePhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // After removing the path at the bound position, the full
                            // notifyDataSetChanged rebinds every cell, so later cells get their
                            // shifted positions. Going from 9 paths to 8 brings the add cell back
                            // at position 8.
                            photoList.remove(position);
                            notifyDataSetChanged();
                            if (mPhotoAddListener != null) {
                                mPhotoAddListener.onPhotoDelete();
                            }
                        }
                    });

                    // Clears any add-button listener the recycled holder may still carry, so a tap
                    // on a photo outside the delete icon does nothing.
                    itemView.setOnClickListener(null);
                    break;
                case TYPE_ADD://没有选中照片时布局的配置
                    deletePhoto.setVisibility(View.GONE);
                    addPhoto.setImageResource(R.drawable.ic_rectangle_add_photo);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Remaining room: with 4 photos held, the listener is told up to 5
                            // more may be added.
                            int maxNumber = MAX_NUMBER - photoList.size();
                            if (mPhotoAddListener != null) {
                                mPhotoAddListener.onPhotoAdd(maxNumber);
                            }
                        }
                    });

                    break;
            }

        }

    }

}
