/*
 * Request body of three strings naming the app, the reply and the user.
 */
package com.example.sy.model;

public class DoFavorMsgPlainText {
	public String app_id; 
    public String reply_id; 
    public String user_name;
}
