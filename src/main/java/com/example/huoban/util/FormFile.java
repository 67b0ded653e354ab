package com.example.huoban.util;

/**
 * multipart 上传中的一个文件部分（HttpFormUtil.post 使用）
 */
public class FormFile {

	private String filname;
	private byte[] data;
	private String formname;

	public FormFile(String filname, byte[] data, String formname) {
		this.filname = filname;
		this.data = data;
		this.formname = formname;
	}

	public String getFilname() {
		return filname;
	}

	public byte[] getData() {
		return data;
	}

	public String getFormname() {
		return formname;
	}
}
