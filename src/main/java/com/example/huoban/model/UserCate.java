/*
 * Has a single public field, so renaming it changes the JSON key it is filled from.
 */
package com.example.huoban.model;

/**
 * 用户所选的装修阶段分类（由 JSON 按字段名填充）
 */
public class UserCate {

	public String cate_name;
}
