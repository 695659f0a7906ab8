package com.android.volley;

/**
 * Encapsulates a parsed response for delivery.
 *
 */
public class j_2 {

	/**
	 * Callback interface for delivering error responses.
	 * 监听异常响应接口
	 */
	public interface a_2 {
		public void c(VolleyError error);
	}

	/**
	 * Callback interface for delivering parsed responses.
	 * 监听解析响应数据接口
	 */
	public interface b_2 {
		public void b(Object response);
	}

	/** Returns a successful response containing the parsed result. 
		返回一个 包含解析结果的成功的相应
	*/
	public static j_2 c(Object result, com.android.volley.a_2.a_3 cacheEntry) {
		return new j_2(result, cacheEntry);
	}

	/**
	 * Returns a failed response containing the given error.
	 */
	public static j_2 a(VolleyError error) {
		return new j_2(error);
	}

	/** Parsed response, or null in the case of error. */
	public final Object a;

	/** 
		Cache metadata for this response, or null in the case of error. 
	 */
	public final com.android.volley.a_2.a_3 b;

	/** The error, or null for a successful response. */
	public final VolleyError c;

	/**
	 * Starts false; it is the only field of a response that can change after construction.
	 */
	public boolean d = false;

	/**
	 * Returns whether this response is considered successful.
	 * 返回响应是否正常
	 */
	public boolean b() {
		// Success depends on c alone, so a successful response whose parsed result is null still
		// counts.
		return c == null;
	}

	private j_2(Object result, com.android.volley.a_2.a_3 cacheEntry) {
		this.a = result;
		this.b = cacheEntry;
		this.c = null;
	}

	/**
	 * The error form leaves a and b null, so callers check b() before reading them.
	 */
	private j_2(VolleyError error) {
		this.a = null;
		this.b = null;
		this.c = error;
	}
}
