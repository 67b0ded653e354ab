/*
 * Adds one Expert as data to BaseResult and declares its own serialVersionUID.
 */
package com.example.sy.model;

public class ExpertResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public Expert data;
}
