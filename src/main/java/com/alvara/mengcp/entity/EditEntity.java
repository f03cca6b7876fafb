package com.alvara.mengcp.entity;

public class EditEntity {
	public int s;				// 开始坐标
	public int e;				// 结束坐标
	/**
	 * Starts as an empty string, so it is non-null until reassigned.
	 */
	public String str = "";		// 被选中的内容
}
