/*
 * Extends BaseQOResult with three flat string fields instead of a msg_plaintext payload.
 */
package com.example.sy.model;

public class SaltResult extends BaseQOResult {
	public String salt_key;              //盐
	public String public_key;            //公钥
	public String private_key;           //私钥
}
