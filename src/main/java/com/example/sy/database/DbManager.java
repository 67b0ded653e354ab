/*
 * Stores question details, attachments, replies, read markers, question lists and experts in local
 * SQLite tables, on top of one database handle from SyMyDataBaseHelper. Each static entry point
 * that takes a Context creates its own manager, opens it, begins a transaction, runs its table
 * work, marks success, ends the transaction and closes the manager in finally. The helpers that
 * take a DbManager run inside the caller's open transaction and switch its table with setTable, so
 * the caller must set the table again before its next own call. SQL errors are caught, so callers
 * see 0, null or partial results rather than exceptions.
 */
package com.example.sy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.example.sy.model.Expert;
import com.example.sy.model.Question;
import com.example.sy.model.QuestionDetailInfo;
import com.example.sy.model.QuestionDetailReply;
import com.example.sy.model.QuestionDetailResultData;
import com.example.sy.model.QuestionInfoDetail;
import com.example.sy.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DbManager {

	/**
	 * Per-instance handle that the CRUD methods act on; it stays null until open() and is reset to
	 * null when close(int) closes it.
	 */
	private SQLiteDatabase sqLiteDatabase;

	private SyMyDataBaseHelper dbHelper = null;

	private Context context = null;

	// Number of open() calls not yet balanced by close(); the database is closed when it drops to zero
	private static int operateDbCount = 0;

	/**
	 * Table that insert, query, update and delete act on; it must be set before the first of those
	 * calls.
	 */
	private String msTable;

	public DbManager(Context context) {
		this.context = context;
		dbHelper = new SyMyDataBaseHelper(context);
	}

	private void beginTransaction() {
		sqLiteDatabase.beginTransaction();
	}

	private void setTransactionSuccessful() {
		sqLiteDatabase.setTransactionSuccessful();
	}

	private void endTransaction() {
		sqLiteDatabase.endTransaction();
	}

	// Returns null when a writable database is requested but a read-only one is already open
	public SQLiteDatabase open(boolean writeable) {
		operateDbCount++;
		SQLiteDatabase db = null;
		if (sqLiteDatabase != null) {
			if (sqLiteDatabase.isReadOnly() && writeable) {
				operateDbCount--;
			} else {
				db = sqLiteDatabase;
			}
		} else {
			if (writeable) {
				sqLiteDatabase = dbHelper.getWritableDatabase();
			} else {
				sqLiteDatabase = dbHelper.getReadableDatabase();
			}
			db = sqLiteDatabase;
		}

		return db;
	}

	public void close() {
		// A statement that threw skipped endTransaction: end it here, uncommitted, so the handle's
		// connection is given back before the database is closed.
		if (sqLiteDatabase != null && sqLiteDatabase.inTransaction()) {
			endTransaction();
		}
		// The counter is static, shared by every DbManager instance, while each instance holds its
		// own handle.
		operateDbCount--;
		close(operateDbCount);
	}

	/**
	 * The handle is closed only when the given count is exactly 0; finally clears the field even
	 * if close throws, so the next open() fetches a fresh handle.
	 */
	public void close(int dbCount) {
		if (dbCount == 0 && sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
			try {
				sqLiteDatabase.close();
			} catch (Exception e) {
			} finally {
				sqLiteDatabase = null;
			}
		}
	}

	/**
	 * Returns 0 when a SQLiteException is caught; SQLiteDatabase.insert itself returns -1 when the
	 * row cannot be inserted, otherwise the new row id.
	 */
	public long insert(ContentValues initialValues) {
		long id = 0;
		try {
			id = sqLiteDatabase.insert(msTable, null, initialValues);
		} catch (SQLiteException e) {
		}
		return id;
	}

	/**
	 * Returns null on a SQLiteException, which is why every caller checks the cursor for null; the
	 * caller owns the cursor and must close it.
	 */
	public Cursor query(String[] column, String selection, String[] selectionArgs, String sortOrder, String limit) {
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.query(msTable, column, selection, selectionArgs, null, null, sortOrder, limit);
		} catch (SQLiteException e) {
		}
		return cursor;
	}

	/**
	 * Returns the number of rows changed, or 0 when none matched or a SQLiteException was caught.
	 */
	public int update(ContentValues initialValues, String selection, String[] selectionArgs) {
		int count = 0;
		try {
			count = sqLiteDatabase.update(msTable, initialValues, selection, selectionArgs);
		} catch (SQLiteException e) {
		}

		return count;
	}

	public int delete(String where, String[] value) {
		int count = 0;
		try {
			count = sqLiteDatabase.delete(msTable, where, value);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return count;
	}

	public void setTable(String sTable) {
		msTable = sTable;
	}

	/**
	 * Removes a topic's detail, attachment and reply rows in one transaction; its rows in the
	 * read-ids table are left in place.
	 */
	public static void delQuestionDetail(Context context, String topic_id) {

		if (context == null || topic_id == null) {
			return;
		}
		DbManager manager = null;
		try {
			manager = new DbManager(context);
			manager.open(true);
			manager.setTable("table_name_question_detail_a");
			manager.beginTransaction();
			manager.delete("topic_id=?", new String[] { topic_id });
			manager.setTable("table_name_qs_attachment_a");
			manager.delete("topic_id=?", new String[] { topic_id });
			manager.setTable("table_name_question_reply");
			manager.delete("topic_id=?", new String[] { topic_id });
			manager.setTransactionSuccessful();
			manager.endTransaction();
		} catch (Exception e) {
		} finally {
			if (manager != null) {
				manager.close();
			}
		}
	}

	/**
	 * Upserts the topic row, replaces its attachments, replaces its stored reply with the first of
	 * reply_list and records the topic as read for uid, all in one transaction. An exception skips
	 * setTransactionSuccessful, so close() ends the transaction and none of these writes is kept.
	 */
	public static void saveQuestionDetailToDB(Context context, QuestionDetailResultData data, String uid) {
		if (context == null || data == null || data.result == null || data.result.topic_info == null) {
			return;
		}
		QuestionDetailInfo msg = data.result;
		QuestionInfoDetail topic_info = msg.topic_info;
		DbManager manager = null;
		Cursor cursor = null;
		try {
			manager = new DbManager(context);
			manager.open(true);
			manager.beginTransaction();
			manager.setTable("table_name_question_detail_a");

			// An existing row decides between update and insert, which keeps one detail row per
			// topic_id.
			cursor = manager.query(null, "topic_id=?", new String[] { String.valueOf(msg.topic_info.topic_id) }, null, null);
			boolean exists = false;
			if (cursor != null && cursor.getCount() > 0) {
				exists = true;
				cursor.close();
			}
			ContentValues initvalues = new ContentValues();
			initvalues.put("reply_num", msg.reply_num);
			initvalues.put("topic_id", topic_info.topic_id);
			initvalues.put("app_id", topic_info.app_id);
			initvalues.put("view_num", topic_info.view_num);
			initvalues.put("create_time", topic_info.create_time);
			initvalues.put("title", topic_info.title);
			initvalues.put("poster_name", topic_info.poster_name);
			if (exists) {

				manager.update(initvalues, "topic_id=?", new String[] { String.valueOf(msg.topic_info.topic_id) });
			} else {
				manager.insert(initvalues);
			}

			if (topic_info.pic_urls != null && topic_info.pic_urls.size() > 0) {
				saveAttachmentToDB(topic_info.pic_urls, manager, topic_info.topic_id);
			}
			if (msg.reply_list != null && msg.reply_list.size() > 0) {

				// Only the first reply is stored; saveReplyToDB deletes any older reply for the
				// topic first.
				QuestionDetailReply reply = msg.reply_list.get(0);
				saveReplyToDB(manager, topic_info.topic_id, reply);

			}
			saveReadIdToDB(manager, topic_info.topic_id, uid);
			manager.setTransactionSuccessful();
			manager.endTransaction();
		} catch (Exception e) {
		} finally {
			if (manager != null) {
				manager.close();
			}
		}
	}

	/**
	 * Replaces all attachment rows of the topic: delete first, then one row per URL, so two URLs
	 * give exactly two rows even if the topic had five before. The manager must be open and
	 * pic_urls non-null.
	 */
	public static void saveAttachmentToDB(List<String> pic_urls, DbManager manager, String topic_id) {
		manager.setTable("table_name_qs_attachment_a");
		manager.delete("topic_id=?", new String[] { String.valueOf(topic_id) });
		for (String picUrl : pic_urls) {
			ContentValues cv = new ContentValues();
			cv.put("topic_id", topic_id);
			cv.put("pic_urls", picUrl);
			manager.insert(cv);
		}
	}

	/**
	 * Deletes every reply of the topic before inserting this one, so the table holds at most one
	 * reply per topic through this path. reply must be non-null.
	 */
	public static void saveReplyToDB(DbManager manager, String topic_id, QuestionDetailReply reply) {
		manager.setTable("table_name_question_reply");
		manager.delete("topic_id=?", new String[] { String.valueOf(topic_id) });
		ContentValues cv = new ContentValues();
		cv.put("reply_id", reply.reply_id);
		cv.put("topic_id", topic_id);
		cv.put("reply_type", reply.reply_type);
		cv.put("is_like", reply.is_like);
		cv.put("like", reply.like);
		cv.put("replyer_name", reply.replyer_name);
		cv.put("reply_time", reply.reply_time);
		cv.put("content", reply.content);
		manager.insert(cv);
	}

	/**
	 * Standalone form of the reply save that opens and commits its own transaction.
	 */
	public static void saveReplyToDB(String topic_id, QuestionDetailReply reply, Context context) {
		if (context == null || topic_id == null || reply == null) {
			return;
		}
		DbManager manager = null;
		try {
			manager = new DbManager(context);
			manager.open(true);
			manager.beginTransaction();
			saveReplyToDB(manager, topic_id, reply);
			manager.setTransactionSuccessful();
			manager.endTransaction();
		} catch (Exception e) {
		} finally {
			if (manager != null) {
				manager.close();
			}
		}
	}

	/**
	 * Replaces the expert row keyed by name. work_story and work_experiences are stored as their
	 * toString() text; if either is null the exception is caught, success is never marked and
	 * close() ends the transaction, so the earlier delete is not kept either.
	 */
	public static void saveExpertToDB(Expert expert, Context context) {
		if (context == null || expert == null) {
			return;
		}
		DbManager manager = null;
		try {
			manager = new DbManager(context);
			manager.open(true);
			manager.setTable("table_name_qs_expert_a");
			manager.beginTransaction();
			manager.delete("name=?", new String[] { String.valueOf(expert.name) });
			ContentValues cv = new ContentValues();
			cv.put("expert_id", expert.expert_id);
			cv.put("account", expert.account);
			cv.put("name", expert.name);
			cv.put("work_years", expert.work_years);
			cv.put("expectation", expert.expectation);
			cv.put("is_delete", expert.is_delete);
			cv.put("create_time", expert.create_time);
			cv.put("work_story", expert.work_story.toString());
			cv.put("work_experiences", expert.work_experiences.toString());
			manager.insert(cv);
			manager.setTransactionSuccessful();
			manager.endTransaction();
		} catch (Exception e) {
		} finally {
			if (manager != null) {
				manager.close();
			}
		}
	}

	// Returns { QuestionDetailResultData, Expert of the first reply }, either entry may be null
	public static Object[] getQuestionDetail(Context context, String topic_id) {
		if (context == null || topic_id == null) {
			return null;
		}
		DbManager manager = null;
		Object[] obs = new Object[2];
		QuestionDetailResultData data = null;
		try {
			manager = new DbManager(context);
			manager.open(false);
			manager.setTable("table_name_question_detail_a");
			manager.beginTransaction();
			Cursor cursor = manager.query(null, "topic_id=?", new String[] { topic_id }, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				data = new QuestionDetailResultData();
				obs[0] = data;
				QuestionDetailInfo msg = new QuestionDetailInfo();
				data.result = msg;
				msg.reply_num = cursor.getString(cursor.getColumnIndex("reply_num"));
				QuestionInfoDetail topic_info = new QuestionInfoDetail();
				msg.topic_info = topic_info;
				topic_info.topic_id = cursor.getString(cursor.getColumnIndex("topic_id"));
				topic_info.create_time = cursor.getString(cursor.getColumnIndex("create_time"));
				topic_info.app_id = cursor.getString(cursor.getColumnIndex("app_id"));
				topic_info.title = cursor.getString(cursor.getColumnIndex("title"));
				topic_info.poster_name = cursor.getString(cursor.getColumnIndex("poster_name"));
				topic_info.view_num = cursor.getString(cursor.getColumnIndex("view_num"));
				// getAttachment gives null, not an empty list, when the topic has no attachments.
				topic_info.pic_urls = getAttachment(manager, topic_info.topic_id);
				QuestionDetailReply reply = getReply(manager, topic_info.topic_id);
				if (reply != null) {
					List<QuestionDetailReply> replyList = new ArrayList<QuestionDetailReply>();
					msg.reply_list = replyList;
					replyList.add(reply);
				}
			}
			if (cursor != null)
				cursor.close();
			if (data != null && data.result != null && data.result.reply_list != null && data.result.reply_list.size() > 0) {
				String name = data.result.reply_list.get(0).replyer_name;
				if (Utils.strIsNotEmpty(name)) {
					// The manager overload is used so the lookup reuses this open handle and
					// transaction instead of opening a second manager.
					obs[1] = getExpert(manager, name);
				}
			}

			manager.setTransactionSuccessful();
			manager.endTransaction();
		} catch (Exception e) {
		} finally {
			if (manager != null) {
				manager.close();
			}
		}
		return obs;
	}

	/**
	 * Reads only the first matching row; returns null when there is none or the query failed.
	 */
	public static QuestionDetailReply getReply(DbManager manager, String topic_id) {
		manager.setTable("table_name_question_reply");
		Cursor cursor = manager.query(null, "topic_id=?", new String[] { String.valueOf(topic_id) }, null, null);
		QuestionDetailReply reply = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			reply = new QuestionDetailReply();
			reply.reply_id = cursor.getString(cursor.getColumnIndex("reply_id"));
			reply.reply_type = cursor.getString(cursor.getColumnIndex("reply_type"));
			reply.reply_time = cursor.getString(cursor.getColumnIndex("reply_time"));
			reply.content = cursor.getString(cursor.getColumnIndex("content"));
			reply.like = cursor.getString(cursor.getColumnIndex("like"));
			reply.is_like = cursor.getString(cursor.getColumnIndex("is_like"));
			reply.replyer_name = cursor.getString(cursor.getColumnIndex("replyer_name"));

			cursor.close();
		}
		return reply;
	}

	public static List<String> getAttachment(DbManager manager, String topic_id) {
		manager.setTable("table_name_qs_attachment_a");
		Cursor cursor = manager.query(null, "topic_id=?", new String[] { String.valueOf(topic_id) }, null, null);
		List<String> paths = null;
		if (cursor != null && cursor.getCount() > 0) {
			paths = new ArrayList<String>();
			// A fresh cursor sits before the first row, so moveToNext alone visits every row in
			// order.
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(cursor.getColumnIndex("pic_urls")));
			}
			cursor.close();
		}
		return paths;
	}

	/**
	 * Opens its own read transaction; the columns work_story and work_experiences are read back as
	 * plain strings into story and experience.
	 */
	public static Expert getExpert(Context context, String expertName) {
		if (context == null || expertName == null) {
			return null;
		}
		DbManager manager = null;
		Expert expert = null;
		try {
			manager = new DbManager(context);
			manager.open(false);
			manager.setTable("table_name_qs_expert_a");
			manager.beginTransaction();
			Cursor cursor = manager.query(null, "name=?", new String[] { expertName }, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				expert = new Expert();
				expert.account = cursor.getString(cursor.getColumnIndex("account"));
				expert.create_time = cursor.getString(cursor.getColumnIndex("create_time"));
				expert.expectation = cursor.getString(cursor.getColumnIndex("expectation"));
				expert.expert_id = cursor.getString(cursor.getColumnIndex("expert_id"));
				expert.is_delete = cursor.getString(cursor.getColumnIndex("is_delete"));
				expert.name = cursor.getString(cursor.getColumnIndex("name"));
				expert.work_years = cursor.getString(cursor.getColumnIndex("work_years"));
				expert.story = cursor.getString(cursor.getColumnIndex("work_story"));
				expert.experience = cursor.getString(cursor.getColumnIndex("work_experiences"));
				cursor.close();
			}
			manager.setTransactionSuccessful();
			manager.endTransaction();
		} catch (Exception e) {
		} finally {
			if (manager != null) {
				manager.close();
			}
		}
		return expert;
	}

	/**
	 * Same mapping as the Context overload but on a manager the caller has opened; it sets the
	 * table and catches its own exceptions, returning null on failure.
	 */
	public static Expert getExpert(DbManager manager, String expertName) {
		Expert expert = null;
		try {
			manager.setTable("table_name_qs_expert_a");
			Cursor cursor = manager.query(null, "name=?", new String[] { String.valueOf(expertName) }, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				expert = new Expert();
				expert.account = cursor.getString(cursor.getColumnIndex("account"));
				expert.create_time = cursor.getString(cursor.getColumnIndex("create_time"));
				expert.expectation = cursor.getString(cursor.getColumnIndex("expectation"));
				expert.expert_id = cursor.getString(cursor.getColumnIndex("expert_id"));
				expert.is_delete = cursor.getString(cursor.getColumnIndex("is_delete"));
				expert.name = cursor.getString(cursor.getColumnIndex("name"));
				expert.work_years = cursor.getString(cursor.getColumnIndex("work_years"));
				expert.story = cursor.getString(cursor.getColumnIndex("work_story"));
				expert.experience = cursor.getString(cursor.getColumnIndex("work_experiences"));
				cursor.close();

			}
		} catch (Exception e) {
		}
		return expert;
	}

	// Uses the table already selected on the given manager
	public static void saveQuestionListToDB(DbManager manager, ArrayList<Question> needSaveArray, Context context) {
		if (context == null || needSaveArray == null || needSaveArray.size() == 0) {
			return;
		}
		for (Question question : needSaveArray) {
			Cursor cursor = manager.query(null, "topic_id=?", new String[] { String.valueOf(question.topic_id) }, null, null);
			boolean exists = false;
			if (cursor != null && cursor.getCount() > 0) {
				exists = true;
			}
			ContentValues cv = new ContentValues();
			cv.put("app_id", question.app_id);
			cv.put("create_time", question.create_time);
			cv.put("poster_name", question.poster_name);
			cv.put("reply_status", question.reply_status);
			cv.put("title", question.title);
			cv.put("topic_id", question.topic_id);
			cv.put("type", question.type);
			cv.put("view_num", question.view_num);
			if (exists) {
				manager.update(cv, "topic_id=?", new String[] { String.valueOf(question.topic_id) });
			} else {
				manager.insert(cv);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns null for a null context or null selectionArgs; otherwise a list that is empty when
	 * nothing matches or the query failed. selection is raw SQL with ? placeholders bound from
	 * selectionArgs; sort and limit are passed straight to the query.
	 */
	public static ArrayList<Question> getQuestions(Context context, String selection, String[] selectionArgs, String sort, String limit) {
		if (context == null || selectionArgs == null) {
			return null;
		}
		DbManager manager = null;
		ArrayList<Question> questions = new ArrayList<Question>();
		try {
			manager = new DbManager(context);
			manager.open(false);
			manager.setTable("table_name_question_list");
			manager.beginTransaction();
			Cursor cursor = manager.query(null, selection, selectionArgs, sort, limit);
			while (cursor != null && cursor.moveToNext()) {
				Question question = new Question();
				question.app_id = cursor.getString(cursor.getColumnIndex("app_id"));
				question.create_time = cursor.getString(cursor.getColumnIndex("create_time"));
				question.poster_name = cursor.getString(cursor.getColumnIndex("poster_name"));
				question.reply_status = cursor.getString(cursor.getColumnIndex("reply_status"));
				question.title = cursor.getString(cursor.getColumnIndex("title"));
				question.type = cursor.getString(cursor.getColumnIndex("type"));
				question.topic_id = cursor.getString(cursor.getColumnIndex("topic_id"));
				question.view_num = cursor.getString(cursor.getColumnIndex("view_num"));
				questions.add(question);
			}
			if (cursor != null) {
				cursor.close();

			}
			manager.setTransactionSuccessful();
			manager.endTransaction();
		} catch (Exception e) {
		} finally {
			if (manager != null) {
				manager.close();
			}
		}
		return questions;
	}

	/**
	 * Records that uid has read questionID; when the pair exists, the update writes the same two
	 * values, so this path keeps one row per question_id and uid pair.
	 */
	public static void saveReadIdToDB(DbManager manager, String questionID, String uid) {
		manager.setTable("table_name_qs_read_ids");
		ContentValues cv = new ContentValues();
		cv.put("question_id", questionID);
		cv.put("uid", uid);
		String[] args = new String[] { String.valueOf(questionID), String.valueOf(uid) };
		Cursor cursor = manager.query(null, "question_id=? and uid =?", args, null, null);
		boolean exists = false;
		if (cursor != null && cursor.getCount() > 0) {
			exists = true;
			cursor.close();
		}

		if (exists) {
			manager.update(cv, "question_id=? and uid =?", args);
		} else {
			manager.insert(cv);
		}

	}

	/**
	 * Returns null when no row has this uid, not an empty list.
	 */
	public static List<String> readLocalQuestionIDS(Context context, String uid) {
		if (context == null) {
			return null;
		}
		DbManager manager = null;
		List<String> ids = null;
		try {
			manager = new DbManager(context);
			manager.open(false);
			manager.setTable("table_name_qs_read_ids");
			manager.beginTransaction();
			Cursor cursor = manager.query(null, "uid =?", new String[] { String.valueOf(uid) }, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				ids = new ArrayList<String>();

				while (cursor.moveToNext()) {
					ids.add(cursor.getString(cursor.getColumnIndex("question_id")));
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			manager.setTransactionSuccessful();
			manager.endTransaction();
		} catch (Exception e) {
		} finally {
			if (manager != null) {
				manager.close();
			}
		}
		return ids;
	}

	// mine: delete the rows of this poster, otherwise the rows of all other posters, then save the given questions
	public static void upDateQuestion(Context context, ArrayList<Question> questions, boolean mine, String phone) {
		if (context == null || questions == null || phone == null) {
			return;
		}
		DbManager manager = null;
		try {
			manager = new DbManager(context);
			manager.open(true);
			manager.setTable("table_name_question_list");
			manager.beginTransaction();
			if (mine) {
				manager.delete("poster_name=?", new String[] { phone });

			} else {
				manager.delete("poster_name<>?", new String[] { phone });
			}
			System.out.println("删除了数据");
			saveQuestionListToDB(manager, questions, context);
			manager.setTransactionSuccessful();
			manager.endTransaction();
		} catch (Exception e) {
		} finally {
			if (manager != null) {
				manager.close();
			}
		}
	}
}
