/*
 * Percent-encodes only the non-ASCII characters, as UTF-8, so "a中" becomes "a%E4%B8%AD".
 */
package com.solrevik.patient.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 处理带中文的url: 非ASCII字符按UTF-8转成%XX, 其余字符不变
 */
public class HandleChinaUrl {

	public static String EncodeChinaUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c < 0x80) {
				sb.append(c);
				continue;
			}
			// A high surrogate takes its partner along, so the pair is encoded as one code point.
			int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
			try {
				sb.append(URLEncoder.encode(url.substring(i, end), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append(url, i, end);
			}
			// Setting end - 1 here, plus the loop's i++, resumes the scan at end.
			i = end - 1;
		}
		return sb.toString();
	}
}
