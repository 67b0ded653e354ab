/*
 * Holds one reply within a question's detail, all fields as strings, and offers createNewOne to
 * copy a reply through Object.clone.
 */
package com.example.sy.model;

public class QuestionDetailReply implements Cloneable {
	public String reply_id;
	public String p_reply_id;
	public String like;
	public String content;
	public String reply_type;
	public String reply_time;
	public String is_like;
	public String replyer_name;
	public String p_replyer_name;
	public String app_id;
	
	 /**
     * 克隆一个对象
     * @param oldOne
     * @return 克隆出的对象，克隆失败时为null
     */
    public static QuestionDetailReply createNewOne(QuestionDetailReply oldOne) {
        QuestionDetailReply newOne = null;
        try {
            // Object.clone makes a shallow copy; since every field is an immutable String,
            // reassigning a field on the copy leaves the original unchanged.
            newOne = (QuestionDetailReply) oldOne.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newOne;
    }
}
