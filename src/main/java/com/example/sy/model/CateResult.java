/*
 * Extends BaseResult with a single category payload whose type comes from another package.
 */
package com.example.sy.model;

import com.example.huoban.model.UserCate;

public class CateResult extends BaseResult {
	public UserCate cate_list;
}
