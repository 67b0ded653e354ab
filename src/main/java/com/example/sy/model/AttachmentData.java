/*
 * Holds an attachment record as public string fields; even width, height and size are strings, so
 * callers must parse them before doing any arithmetic.
 */
package com.example.sy.model;

public class AttachmentData {
	public String attachment_id;      //附件id
	public String poster_name;        //上传人昵称
    public String poster_id;          //上传人id
    public String attach_name;        //文件名
    public String attach_url;         //文件地址
    public String attach_thumb_url;   //缩略图片
    public String attach_width;       //图片宽度
    public String attach_height;      //图片高度
    public String attach_size;        //图片大小
    public String status;
    public String create_date;
}
