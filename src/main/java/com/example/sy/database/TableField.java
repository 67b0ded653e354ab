/*
 * Creates the question-and-answer tables, each with an autoincrement _id and only TEXT columns.
 * CREATE TABLE IF NOT EXISTS means a second call leaves existing tables and rows as they are, and
 * a changed column list here does not alter a table that already exists.
 */
package com.example.sy.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 问答数据库（huoban_new_verion.db）的表，列名与 DbManager 读写的一致，值都存为文本。
 */
public class TableField {

	/**
	 * Counts and times such as view_num and create_time are stored as text, so SQL ordering on
	 * them compares strings, putting "10" before "9".
	 */
	public static void createQuestionTables(SQLiteDatabase db) {
		// 问题列表
		db.execSQL("CREATE TABLE IF NOT EXISTS table_name_question_list (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " topic_id TEXT, title TEXT, poster_name TEXT, app_id TEXT, type TEXT, view_num TEXT,"
				+ " create_time TEXT, reply_status TEXT)");
		// 问题详情
		db.execSQL("CREATE TABLE IF NOT EXISTS table_name_question_detail_a (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " topic_id TEXT, title TEXT, view_num TEXT, app_id TEXT, poster_name TEXT, create_time TEXT,"
				+ " reply_num TEXT)");
		// 问题的图片，一行一张
		db.execSQL("CREATE TABLE IF NOT EXISTS table_name_qs_attachment_a (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " topic_id TEXT, pic_urls TEXT)");
		// 问题的回复（每个问题只存第一条）
		db.execSQL("CREATE TABLE IF NOT EXISTS table_name_question_reply (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " reply_id TEXT, topic_id TEXT, reply_type TEXT, is_like TEXT, like TEXT, replyer_name TEXT,"
				+ " reply_time TEXT, content TEXT)");
		// 专家
		db.execSQL("CREATE TABLE IF NOT EXISTS table_name_qs_expert_a (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " expert_id TEXT, account TEXT, name TEXT, work_years TEXT, expectation TEXT, is_delete TEXT,"
				+ " create_time TEXT, work_story TEXT, work_experiences TEXT)");
		// 已读的问题
		db.execSQL("CREATE TABLE IF NOT EXISTS table_name_qs_read_ids (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " question_id TEXT, uid TEXT)");
	}
}
