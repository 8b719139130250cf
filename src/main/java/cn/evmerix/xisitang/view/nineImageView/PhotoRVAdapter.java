/*
 * Shows a read-only grid of image paths or URLs. setData swaps in the caller's list and triggers a
 * full rebind. Each bound cell loads its image through ImageLoaderHelper with a placeholder
 * drawable, and a tap opens the media picker's preview at that cell's index. The list is kept by
 * reference and not copied, so getData hands back the same list object that setData received.
 */
package cn.evmerix.xisitang.view.nineImageView;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.boxing.MediaPickerHelper;
import cn.evmerix.xisitang.reuse.hepler.ImageLoaderHelper;
import cn.evmerix.xisitang.view.SquareImageView;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 只读展示图片列表的适配器
 */
public class PhotoRVAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty so getItemCount returns 0 before setData is called. setData replaces it
     * wholesale rather than copying into it.
     */
    private List<String> photoList = new ArrayList<>();
    /**
     * Used both to inflate cells and, cast to Activity, to open the preview, so taps only work
     * when an Activity context was passed in.
     */
    private Context mContext;

    public PhotoRVAdapter(Context context) {
        mContext = context;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setData(position);
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    public void setData(ArrayList<String> data) {
        photoList = data;
        notifyDataSetChanged();
    }

    public ArrayList<String> getData() {
        return (ArrayList<String>) photoList;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private SquareImageView photo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
        }

        private void setData(int position) {
            // Passes a 2 dp value converted to pixels, plus the default image drawable shown while
            // loading or on failure.
            ImageLoaderHelper.loadImage(mContext, photoList.get(position), photo, R.drawable.ic_default_image, ConvertUtils.dp2px(2));
            // A fresh listener is set on every bind, so a recycled cell previews the position it
            // now shows; the whole list and this index go to the preview.
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 通过图片选择器查看大图
                    MediaPickerHelper.INSTANCE.preViewPhoto((Activity) mContext, photoList, position);
                }
            });
        }
    }

}
