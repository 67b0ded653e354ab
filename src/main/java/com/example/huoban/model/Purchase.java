/*
 * Holds one shopping-list item with ids for the goods, family and user, a status code, an image id
 * and text fields that include a file path. Every field is set one by one without checks; ints
 * start at 0 and strings at null. lastModifyTime is a String here, unlike the int of the same name
 * in Account, so the two need conversion before they can be compared.
 */
package com.example.huoban.model;

/**
 * 采购清单的一件物品
 */
public class Purchase {

	private int goodsId;
	private int familyId;
	private int userId;
	private int status;
	/**
	 * imageId and filePath are stored separately, and nothing in this class chooses between them
	 * or keeps them consistent.
	 */
	private int imageId;
	private String goodsContent;
	private String createDate;
	private String userName;
	private String lastModifyName;
	private String lastModifyTime;
	private String filePath;

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public int getFamilyId() {
		return familyId;
	}

	public void setFamilyId(int familyId) {
		this.familyId = familyId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getGoodsContent() {
		return goodsContent;
	}

	public void setGoodsContent(String goodsContent) {
		this.goodsContent = goodsContent;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLastModifyName() {
		return lastModifyName;
	}

	public void setLastModifyName(String lastModifyName) {
		this.lastModifyName = lastModifyName;
	}

	public String getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
