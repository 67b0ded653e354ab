package com.example.sy.http;

/**
 * 一次网络请求：发送的地址、参数和返回的结果。
 * TaskRunner 在后台发送 taskParam 到 taskQuery，用 gson 把回复解析成 resultDataClass 放进 result，
 * 再回到主线程交给发起者（BaseActivity / BaseFragment）的 refresh 或 getDataFailed。
 */
public class Task {
	/** 任务标识，如 Const.SALT_TASK_ID */
	public int taskId;
	/** 发起请求的 Activity */
	public Object target;
	/** 发起请求的 Fragment */
	public Object fragment;
	/** 回复解析成的类 */
	public Class<?> resultDataClass;
	/** 完整地址（问答服务器），或主服务器的相对路径（如 "api_cate/get_cate_content?"） */
	public String taskQuery;
	/** 1：参数拼在地址后面（GET）；其他：表单 POST */
	public int taskHttpType;
	/** 参数，Map<String, String> */
	public Object taskParam;
	/** 解析后的回复，失败时为 null */
	public Object result;
}
