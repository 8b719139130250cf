package cn.dralero.figo.oss;

/**
 * File kinds that can be uploaded to OSS.
 */
public enum OssUploadType {

    IMAGE,//图片
    HTML,//html文件
    VIDEO//视频


}
