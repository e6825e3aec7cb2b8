/*
 * Shared base for the request classes: it adds the common headers, reads response bodies and
 * delivers listener callbacks. Subclasses call addRequestHeaders on each Request.Builder, read
 * bodies with loadStream and report outcomes through the run*Callback methods. Those methods post
 * the call to the listener's Handler so it runs on that handler's thread. The language from
 * setLanguage is static, so it applies to every later request.
 */
package com.talridor.resistockholm.resistockholm.backend.network;

import android.os.Build;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.Request;

/**
 * Contains backend for server communication </n> To communicate with servers
 * through HTTP
 * 
 */
public class ServerRequest {
	public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
	protected static final String HOST = HostInfo.HOST;



	/**
	 * Empty until setLanguage is called, so X-Language is sent blank before then.
	 */
	private static String language = "";

	public static void setLanguage(final String language) {
		ServerRequest.language = language;
	}

	/**
	 * Adds the fixed client headers, the OS version, the device model and the current language,
	 * then returns the same builder for chaining.
	 */
	protected static Request.Builder addRequestHeaders(final Request.Builder builder) {
		builder.addHeader("User-Agent", "gzip")
				.addHeader("X-User-Agent", "Res i STHLM")
				.addHeader("X-Version", "2.5.0")
				.addHeader("X-OS", "Android")
				.addHeader("X-OsVersion", "" + Build.VERSION.SDK_INT)
				.addHeader("X-DeviceName", "" + Build.MODEL)
				.addHeader("X-Language", language);
		return builder;
	}

	/**
	 * When callbackHandler() returns null, the result is dropped and the listener never hears of
	 * it. The timeout and failure helpers below behave the same way.
	 */
	protected static <T> void runSuccessCallback(final NetworkListener<T> listener, final int requestId, final T response) {
		final Handler handler = listener.callbackHandler();
		if (handler == null) {
			// There is nothing to call, return
			return;
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess(requestId, response);
			}
		});
	}

	protected static <T> void runFailureCallback(final NetworkListener<T> listener, final int requestId, final Exception e) {
		final Handler handler = listener.callbackHandler();
		if (handler == null) {
			// There is nothing to call, return
			return;
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFailure(requestId, e);
			}
		});
	}

	protected static <T> void runTimeoutCallback(final NetworkListener<T> listener, final int requestId) {
		final Handler handler = listener.callbackHandler();
		if (handler == null) {
			// There is nothing to call, return
			return;
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onTimeout(requestId);
			}
		});
	}

	protected static String loadStream(InputStream stream) throws IOException {
		StringBuffer sb = new StringBuffer();
		int i;
		while ((i = stream.read()) != -1) {
			sb.append((char) i);
		}
		stream.close();

		// Each byte was read as one char in the range 0 to 255, and encoding back with ISO-8859-1
		// restores the exact bytes. new String then decodes those bytes with the platform default
		// charset, which on Android is UTF-8. Example: bytes C3 A5 become chars U+00C3 U+00A5,
		// which turn back into the same two bytes.
		return new String(sb.toString().getBytes("ISO-8859-1"));
	}
}
