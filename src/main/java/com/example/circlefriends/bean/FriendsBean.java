/*
 * Carries only a friend's picture URL; being Serializable, it can be put into an Intent extra.
 */
package com.example.circlefriends.bean;

import java.io.Serializable;

/**
 * 好友资料（取自联系人表 relations），相册页用它的封面地址
 */
public class FriendsBean implements Serializable {

	private static final long serialVersionUID = 5093318852077731410L;

	private String friendUrl;

	public String getFriendUrl() {
		return friendUrl;
	}

	public void setFriendUrl(String friendUrl) {
		this.friendUrl = friendUrl;
	}
}
