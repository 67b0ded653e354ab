/*
 * Describes one row of the local material table: the LOC_ constants name its columns,
 * getCreateQuery assembles the CREATE TABLE statement from them, and the private fields with their
 * getters and setters carry one row's values. ZhushouNewThread fills one instance per downloaded
 * material and hands it to DataManager.getMaterialValues before the bulk delete and insert on
 * TABLE_NAME.
 */
package com.example.process;

import com.example.huoban.data.DataClass;

import java.io.Serializable;

public class Material extends DataClass implements Serializable {
	/**
	 * Fixed so that serialized instances still deserialize after the class changes; changing it
	 * makes earlier serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -6607324367276604616L;
	public static final String TABLE_NAME="material";
	public static final String LOC_MATERIAL_ID="material_id";
	public static final String LOC_MATERIAL_NAME="material_name";
	public static final String LOC_DISPLAY_ORDER="display_order";
	public static final String LOC_AUTHOR="author";
	public static final String LOC_ADD_TIME="add_time";
	/**
	 * The is_delete column is backed by the isDel field, so the column name and the property name
	 * differ.
	 */
	public static final String LOC_IS_DELETE="is_delete";
	public static final String LOC_CONTENT="content";
	public static final String LOC_HTML_PAGE="html_page";
	public static final String LOC_CATE_ID="cate_id";
	public static final String LOC_UPDATE_TIME="update_time";
	/**
	 * share_page holds sharePage, which ZhushouNewThread fills with a full page address built from
	 * the server's share_url.
	 */
	public static final String LOC_SHARE_PAGE="share_page";
	private int materialId;
	private String materialName;
	private int displayOrder;
	private String author;
	private String addTime;
	private int isDel;
	private String content;
	private String htmlPage;
	private int cateId;
	private String updateTime;
	private String sharePage;
	/**
	 * material_id is the primary key, so a second row with the same id clashes, and all time
	 * columns are TEXT. The result begins CREATE TABLE material( material_id INTEGER NOT NULL
	 * PRIMARY KEY ,material_name TEXT, and then lists the remaining columns in the order of the
	 * constants.
	 */
	@Override
	public String getCreateQuery(){
		return "CREATE TABLE "+TABLE_NAME+"( "+LOC_MATERIAL_ID
				+" INTEGER NOT NULL PRIMARY KEY ,"
				+LOC_MATERIAL_NAME+" TEXT, "
				+LOC_DISPLAY_ORDER+" INTEGER, "
				+LOC_AUTHOR+" TEXT, "
				+LOC_ADD_TIME+" TEXT, "
				+LOC_IS_DELETE+" INTEGER, "
				+LOC_CONTENT+" TEXT, "
				+LOC_HTML_PAGE+" TEXT, "
				+LOC_CATE_ID+" INTEGER, "
				+LOC_UPDATE_TIME+" TEXT, "
				+LOC_SHARE_PAGE+" TEXT )";
	}
	public String getMaterialName() {
		return materialName;
	}
	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}
	public int getDisplayOrder() {
		return displayOrder;
	}
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public int getIsDel() {
		return isDel;
	}
	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getHtmlPage() {
		return htmlPage;
	}
	public void setHtmlPage(String htmlPage) {
		this.htmlPage = htmlPage;
	}
	public int getCateId() {
		return cateId;
	}
	public void setCateId(int cateId) {
		this.cateId = cateId;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public int getMaterialId() {
		return materialId;
	}
	public void setMaterialId(int materialId) {
		this.materialId = materialId;
	}
	public String getSharePage() {
		return sharePage;
	}
	public void setSharePage(String sharePage) {
		this.sharePage = sharePage;
	}
	
}
