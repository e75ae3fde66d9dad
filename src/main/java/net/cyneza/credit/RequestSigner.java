/*
 * Builds request signatures. Each method concatenates one SignatureKeys key with uuid, deviceOs
 * and productId plus method-specific parts, then hashes the result with SignDigest.digest. The
 * append order is part of the signed text, so reordering changes every signature. Any exception,
 * including a failure in SignatureKeys, makes the method return null.
 */
package net.cyneza.credit;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class RequestSigner {

	/**
	 * Formats instants with millisecond precision and a literal trailing Z.
	 */
	private static SimpleDateFormat isoDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'");
	private static TimeZone gmtZone = TimeZone.getTimeZone("GMT+0");

	static {
		// Fixing the zone to GMT makes the formatted dates independent of the device's time zone.
		isoDateFormat.setTimeZone(gmtZone);
	}

	public static String signBasic(String uuid, String deviceOs,
			String productId) {
		new PlaceholderHelper();
		String sign = null;
		try {
			StringBuffer sb = new StringBuffer();
			// Uses key4 with no parts beyond the three identifiers.
			sb.append(SignatureKeys.getInstance().getKey4()).append(uuid).append(deviceOs)
							.append(productId);
			sign = SignDigest.digest(sb.toString());
		} catch (Exception e) {

		}
		return sign;
	}

	public static String signWithSdkVersion(String uuid, String deviceOs,
			String productId, int sdkVersion) {
		new PlaceholderHelper();
		String sign = null;
		try {
			StringBuffer sb = new StringBuffer();
			// Adds sdkVersion, the constant 20 and the device API level as decimal text;
			// sdkVersion 3 on API 19 appends "3", "20", "19" in that order.
			sb.append(SignatureKeys.getInstance().getKey1())
					.append(uuid)
					.append(deviceOs)
					.append(productId)
					.append(String.valueOf(sdkVersion))
					.append(String.valueOf(20))
					.append(String.valueOf(Build.VERSION.SDK_INT));
			sign = SignDigest.digest(sb.toString());
		} catch (Exception e) {

		}
		return sign;

	}

	public static String signWithExtra(String uuid, String deviceOs,
			String productId, String extra) {
		new PlaceholderHelper();
		String sign = null;
		try {
			StringBuffer sb = new StringBuffer();
			// Uses key7 with the caller's extra string appended last.
			sb.append(SignatureKeys.getInstance().getKey7()).append(uuid).append(deviceOs)
					.append(productId).append(extra);
			sign = SignDigest.digest(sb.toString());
		} catch (Exception e) {

		}
		return sign;

	}

	public static String signWithDatesAndModel(String uuid, String deviceOs,
			String productId, Date startDate, Date endDate, long count) {
		new PlaceholderHelper();
		String sign = null;
		try {
			String model = Build.MODEL;
			// A missing or empty model is replaced by "unknown", so the signed text always has a
			// model part.
			if (model == null || model.length() == 0) {
				model = "unknown";
			}
			StringBuffer sb = new StringBuffer();
			// Order is key2, uuid, os, productId, start date, count, end date, model. A null date
			// throws inside format, and the method returns null.
			sb.append(SignatureKeys.getInstance().getKey2()).append(uuid).append(deviceOs)
					.append(productId)
					.append(isoDateFormat.format(startDate))
					.append(String.valueOf(count))
					.append(isoDateFormat.format(endDate)).append(model);
			sign = SignDigest.digest(sb.toString());
		} catch (Exception e) {

		}
		return sign;

	}

	public static String signAlt(String uuid, String deviceOs, String productId) {
		new PlaceholderHelper();
		String sign = null;
		try {
			StringBuffer sb = new StringBuffer();
			// Same parts as signBasic but with key6, so the two produce different signatures for
			// equal input.
			sb.append(SignatureKeys.getInstance().getKey6()).append(uuid).append(deviceOs)
							.append(productId);
			sign = SignDigest.digest(sb.toString());
		} catch (Exception e) {

		}
		return sign;
	}

	public static String signAltWithCount(String uuid, String deviceOs,
			String productId, int count) {
		new PlaceholderHelper();
		String sign = null;
		try {
			StringBuffer sb = new StringBuffer();
			// append(int) writes the same decimal text as String.valueOf, with key5 as the prefix.
			sb.append(SignatureKeys.getInstance().getKey5()).append(uuid).append(deviceOs)
							.append(productId).append(count);
			sign = SignDigest.digest(sb.toString());
		} catch (Exception e) {

		}
		return sign;

	}

	public static String signAltWithDatesAndModel(String uuid,
			String deviceOs, String productId, Date startDate, Date endDate,
			long count) {
		new PlaceholderHelper();
		String sign = null;
		try {
			String model = Build.MODEL;
			if (model == null || model.length() == 0) {
				model = "unknown";
			}
			StringBuffer sb = new StringBuffer();
			// Same layout as signWithDatesAndModel, but prefixed with key3 instead of key2.
			sb.append(SignatureKeys.getInstance().getKey3()).append(uuid).append(deviceOs)
					.append(productId)
					.append(isoDateFormat.format(startDate))
					.append(count)
					.append(isoDateFormat.format(endDate)).append(model);
			sign = SignDigest.digest(sb.toString());
		} catch (Exception e) {

		}
		return sign;

	}

}
