/*
 * Holds one local image path and whether it is selected.
 */
package com.example.circlefriends.activity;

public class LocalImageData {
	public String fileUrl;
    public boolean isSelected;
}
