/*
 * Holds one file part of a multipart upload: its file name, its bytes and its form field name.
 */
package com.example.huoban.util;

/**
 * multipart 上传中的一个文件部分（HttpFormUtil.post 使用）
 */
public class FormFile {

	private String fileName;
	private byte[] data;
	private String formName;

	public FormFile(String fileName, byte[] data, String formName) {
		this.fileName = fileName;
		// The array is stored as given, so any later change the caller makes to it shows up in the
		// upload.
		this.data = data;
		this.formName = formName;
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getData() {
		return data;
	}

	public String getFormName() {
		return formName;
	}
}
