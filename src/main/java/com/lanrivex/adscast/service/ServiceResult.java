package com.lanrivex.adscast.service;

/**
 * 一次请求的结果："000000" 成功，"110000" 服务器返回错误
 */
public final class ServiceResult {
	/**
	 * Compared by equality with "000000"; any other value, null included, counts as failure.
	 */
	public String statusCode;
}
