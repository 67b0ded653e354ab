package com.example.huoban.data;

/**
 * 数据表的父类：每个子类给出建表语句，由 DataManager 的数据库助手执行
 */
public abstract class DataClass {

	public abstract String getCreateQuery();
}
