package net.cyneza.credit.utils;

import net.cyneza.credit.SignDigest;

public final class CacheKeys {

	/**
	 * 图片缓存的文件名：url 的摘要；没有 url 时为 null
	 */
	public static String fromUrl(String url) {
		// Empty and null URLs both give null; equal URLs share one name.
		return url == null || url.length() == 0 ? null : SignDigest.digest(url);
	}
}
