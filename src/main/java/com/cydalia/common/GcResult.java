package com.cydalia.common;

public class GcResult {
	/**
	 * Only 2 means success. Any other value makes decode return null.
	 */
	public int flag = 0; // 解码标志 2: 解码成功 其它:解码失败
	public int type = 0; // 条形码类型
	public byte[] result; // 条码解码后的数据
}
