/*
 * Groups the three identifiers carried in the auth_info field of BaseQOResult.
 */
package com.example.sy.model;

public class AuthInfo {
	public String appkey; 
	public String sessionid;
	public String deviceid;
}
