/*
 * Holds one upload's local path, OSS path and failure reason; a non-empty OSS path means success.
 */
package cn.dralero.figo.oss;

import android.text.TextUtils;

public class OssUploadBean {
    public String path;//本地上传路径
    public String ossPath;//上传到oss上路径
    public String failReason;//出错原因

    public boolean isUploadSuccess(){
        return !TextUtils.isEmpty(ossPath);
    }

}
