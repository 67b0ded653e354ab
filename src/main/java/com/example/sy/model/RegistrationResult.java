package com.example.sy.model;

/*
 * 签到返回值实体
 */
public class RegistrationResult extends BaseResult{ 
	/**
	 * Flag is the String "1" or "0", so compare text, not a boolean.
	 */
	public String can_checkin;   //是否可以签到 ：1是yes,0是no
	public String total_coin;    // 花币总数
	public String get_coin;      //能获得花币数
	public String checkin_count; //签到天数
}
