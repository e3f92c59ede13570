/*
 * Stand-in for the request-manager library over Volley (com.android.volley.manager), which no
 * registry serves. It hands each request on to the served Volley: one queue made with the
 * application context, a form POST per call, the answer delivered on the main thread.
 */
package com.android.volley.manager;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class RequestManager {

	/** 请求的回调：先 onRequest，再在主线程 onSuccess 或 onError */
	public interface RequestListener {
		void onRequest();

		void onSuccess(String response, Map<String, String> headers, String url, int actionId);

		void onError(String error, String message, int actionId);
	}

	private static RequestManager instance = new RequestManager();
	private RequestQueue queue;

	public static RequestManager getInstance() {
		return instance;
	}

	/** 每个应用上下文一个队列；换了上下文时，旧队列中未完成的请求不再回调 */
	public void init(Context context) {
		if (queue != null) {
			queue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			queue.stop();
		}
		queue = Volley.newRequestQueue(context.getApplicationContext());
	}

	/** body 为表单内容（如 jsonReq=...），以 POST 发出 */
	public void post(final String url, final String body, final RequestListener listener, final int actionId) {
		listener.onRequest();
		final Map<String, String> headers = new HashMap<String, String>();
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listener.onSuccess(response, headers, url, actionId);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(String.valueOf(error), error.getMessage(), actionId);
			}
		}) {
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				headers.putAll(response.headers);
				return super.parseNetworkResponse(response);
			}

			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}

			@Override
			public byte[] getBody() {
				try {
					return body.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					return body.getBytes();
				}
			}
		};
		request.setShouldCache(false);
		queue.add(request);
	}
}
