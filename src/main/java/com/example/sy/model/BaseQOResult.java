/*
 * Common response envelope with code, auth, signature and timestamp fields; subclasses add their
 * own payload fields.
 */
package com.example.sy.model;

public class BaseQOResult {
    public String response_code;
    public String response_desc;
    public AuthInfo auth_info;
    public String  sign_method;
    public String sign_info;
    public String timestamp;
}
