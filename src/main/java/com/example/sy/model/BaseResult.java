/*
 * Status-and-message base for results; being Serializable, every subclass is Serializable too.
 */
package com.example.sy.model;

import java.io.Serializable;

public class BaseResult implements Serializable{
	private static final long serialVersionUID = 1L;
	public int status;
	public String msg;
}
