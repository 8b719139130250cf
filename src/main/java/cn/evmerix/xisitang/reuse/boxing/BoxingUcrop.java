/*
 * Connects Boxing's crop hook to uCrop. onStartCrop builds a file URI from the picked path and
 * merges per-call values from BoxingCropOption (maximum size, aspect ratio, destination) with
 * app-wide toggles held statically in CropOptions. It then launches the crop screen under the
 * caller's request code, and onCropFinish later turns the returned Intent into the output URI or
 * null. CropOptions is static, so a value set by one caller applies to every later crop until
 * reset() restores the defaults.
 */
package cn.evmerix.xisitang.reuse.boxing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.yalantis.ucrop.UCrop;

/**
 * Cropping start by UCrop from Boxing.
 *
 */
public class BoxingUcrop implements IBoxingCrop {
    @Override
    public void onStartCrop(Context context, Fragment fragment,
                            @NonNull BoxingCropOption cropOption, @NonNull String url,
                            int requestCode) {
        // The "file" scheme marks the picked path as a local file for uCrop to load.
        Uri src = new Uri.Builder().scheme("file").appendPath(url).build();
        UCrop.Options options = new UCrop.Options();
        // Output is always JPEG, whatever format the source image had.
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // Caps the cropped bitmap at these pixel dimensions.
        options.withMaxResultSize(cropOption.getMaxWidth(), cropOption.getMaxHeight());
        options.withAspectRatio(cropOption.getAspectRatioX(), cropOption.getAspectRatioY());
        options.setFreeStyleCropEnabled(CropOptions.mFreeStyleCropEnabled);
        options.setShowCropGrid(CropOptions.mShowCropGrid);
        options.setShowCropFrame(CropOptions.mShowCropFrame);
        options.setHideBottomControls(CropOptions.mHideBottomControls);
        options.setCircleDimmedLayer(CropOptions.mCircleDimmedLayer);
        options.setToolbarColor(CropOptions.mToolbarColor);
        // uCrop writes the cropped image to the destination URI taken from the Boxing option.
        UCrop crop = UCrop.of(src, cropOption.getDestination());
        crop.withOptions(options);
        // The result comes back through the fragment's activity-result callback under requestCode,
        // and the caller has to hand it to onCropFinish.
        crop.start(context, fragment, requestCode);
    }

    /**
     * get Output Uri from UCrop.
     *
     * @param resultCode resultCode
     * @param result     result
     * @return uri
     */
    @Override
    public Uri onCropFinish(int resultCode, Intent result) {
        // A null intent means there is no result data, for example after a cancel; resultCode
        // itself is never examined.
        if (result == null) {
            return null;
        }
        // A crop error also yields null, so callers cannot tell a failure from a cancel.
        final Throwable error = UCrop.getError(result);
        if (error != null) {
            return null;
        }
        // This is the destination URI that was handed to UCrop.of in onStartCrop.
        return UCrop.getOutput(result);
    }

    /**
     ucrop常用属性配置类
     mToolbarColor-----------顶部toolbar颜色
     */
    public static class CropOptions
    {
        /**
         * Black toolbar by default; every boolean toggle starts false.
         */
        private static int mToolbarColor = Color.parseColor("#000000");
        private static boolean mShowCropGrid;
        private static boolean mShowCropFrame;
        private static boolean mHideBottomControls;
        private static boolean mCircleDimmedLayer;
        private static boolean mFreeStyleCropEnabled;


        public static boolean ismCircleDimmedLayer() {  return mCircleDimmedLayer;   }

        public static void setmCircleDimmedLayer(boolean mCircleDimmedLayer) { CropOptions.mCircleDimmedLayer = mCircleDimmedLayer;}

        public static boolean ismHideBottomControls() { return mHideBottomControls; }

        public static void setmHideBottomControls(boolean mHideBottomControls) {
            CropOptions.mHideBottomControls = mHideBottomControls;}

        public static boolean ismShowCropFrame() { return mShowCropFrame; }

        public static void setmShowCropFrame(boolean mShowCropFrame) { CropOptions.mShowCropFrame = mShowCropFrame; }

        public static boolean ismShowCropGrid() { return mShowCropGrid;  }

        public static void setmShowCropGrid(boolean mShowCropGrid) { CropOptions.mShowCropGrid = mShowCropGrid; }

        public static boolean ismFreeStyleCropEnabled() { return mFreeStyleCropEnabled;}

        public static void setmFreeStyleCropEnabled(boolean mFreeStyleCropEnabled) {
            CropOptions.mFreeStyleCropEnabled = mFreeStyleCropEnabled;}

        public static int getmToolbarColor() {
            return mToolbarColor; }

        public static void setmToolbarColor(int mToolbarColor) {
            CropOptions.mToolbarColor = mToolbarColor; }

        /**
         * Restores the same defaults as the field initialisers; call it before configuring a new
         * crop so earlier settings do not carry over.
         */
        public static void reset(){
            mCircleDimmedLayer = false;
            mHideBottomControls = false;
            mShowCropFrame = false;
            mShowCropGrid = false;
            mFreeStyleCropEnabled=false;
            mToolbarColor = Color.parseColor("#000000");
        }

    }
}
