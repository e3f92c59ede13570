/*
 * An attachment upload record; its field names become the JSON keys when HealthWebService
 * serialises it with Gson.
 */
package com.zalsanor.healthapp.javabean;

/**
 * 上传的人员附件：所属人员、文件名与图片的 base64
 */
public class UploadClientAttachmentInfo {
    public String Customer_ID;
    public String FileName;
    public String Content;
}
