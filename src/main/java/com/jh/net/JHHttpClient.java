/*
 * Sends HTTP requests over HttpURLConnection and returns the response body as a UTF-8 string.
 * request, requestGzip and getData all go through execute, which encodes the body and retries
 * connect. connect opens one connection, writes the body for POST, checks the status and reads the
 * reply. Each client copies the static defaults when constructed, so changing them later affects
 * only newer clients. Failures are unchecked JHIOException subtypes, since no method declares
 * them.
 */
package com.jh.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * HTTP访问客户端：POST JSON、GET，带超时和失败重试。
 * 全局的重试次数和超时用于之后新建的客户端。
 */
public class JHHttpClient {

	private static final String CHARSET = "utf-8";

	private static int globalRetryTimes = 0;
	private static int globalConnectTimeout = 30 * 1000;
	private static int globalReadTimeout = 30 * 1000;

	private int retryTimes;
	private int connectTimeout;
	private int readTimeout;
	private Map<String, String> headers = new HashMap<String, String>();

	/**
	 * 服务器返回错误状态码
	 */
	public static class ResponseErrorException extends JHIOException {

		private static final long serialVersionUID = 1L;

		private int responseCode;

		public ResponseErrorException(int responseCode, String message) {
			super(message);
			this.responseCode = responseCode;
		}

		public int getResponseCode() {
			return responseCode;
		}
	}

	public JHHttpClient() {
		retryTimes = globalRetryTimes;
		connectTimeout = globalConnectTimeout;
		readTimeout = globalReadTimeout;
	}

	public static void setGlobalRetryTimes(int times) {
		globalRetryTimes = times;
	}

	public static void setGlobalConnectTimeout(int timeout) {
		globalConnectTimeout = timeout;
	}

	public static void setGlobalReadTimeout(int timeout) {
		globalReadTimeout = timeout;
	}

	/** 失败后重试的次数 */
	public void setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/** 设置请求附带的头 */
	public void setHeaders(Map<String, String> headers) {
		// Copies the given map, so later changes to it are not seen; null leaves no headers.
		this.headers = new HashMap<String, String>();
		if (headers != null) {
			this.headers.putAll(headers);
		}
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/**
	 * 以POST方式发送json，返回服务器的应答
	 */
	public String request(String url, String json) {
		return execute(url, json, false);
	}

	/**
	 * 以POST方式发送json，接受gzip压缩的应答
	 */
	public String requestGzip(String url, String json) {
		return execute(url, json, true);
	}

	/**
	 * 以GET方式取得url的内容
	 */
	public String getData(String url) {
		return execute(url, null, false);
	}

	private String execute(String url, String json, boolean gzip) {
		byte[] body = null;
		if (json != null) {
			try {
				body = json.getBytes(CHARSET);
			} catch (UnsupportedEncodingException e) {
				throw new JHUnsupportedEncodingException(e);
			}
		}
		JHIOException error = null;
		// Runs retryTimes + 1 attempts; with 2 retries that is up to 3 connections, and the last
		// failure is rethrown.
		for (int i = 0; i <= retryTimes; i++) {
			try {
				return connect(url, body, gzip);
			} catch (ResponseErrorException e) {
				throw e;
			} catch (JHIOException e) {
				error = e;
			}
		}
		throw error;
	}

	private String connect(String url, byte[] body, boolean gzip) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setUseCaches(false);
			// Custom headers are set first, so the POST branch's Content-Type replaces any
			// Content-Type given there.
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			if (gzip) {
				// With Accept-Encoding set by hand, the reply may stay compressed, which is why
				// the Content-Encoding check below unwraps it.
				conn.setRequestProperty("Accept-Encoding", "gzip");
			}
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				// Fixed-length mode sends the body with a Content-Length instead of buffering all
				// of it in the connection.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			} else {
				conn.setRequestMethod("GET");
			}
			int code = conn.getResponseCode();
			if (code >= 400) {
				throw new ResponseErrorException(code, code + " " + conn.getResponseMessage() + " " + url);
			}
			InputStream in = conn.getInputStream();
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			try {
				// The reply is always decoded as UTF-8, whatever charset the server names.
				return new String(readStream(in), CHARSET);
			} finally {
				in.close();
			}
		} catch (MalformedURLException e) {
			// These specific catches come before IOException so they map to JHConnectionException.
			// All other I/O errors, such as read timeouts, become JHNetIOException, and both kinds
			// are retried.
			throw new JHConnectionException(url, e);
		} catch (ConnectException e) {
			throw new JHConnectionException(url, e);
		} catch (UnknownHostException e) {
			throw new JHConnectionException(url, e);
		} catch (IOException e) {
			throw new JHNetIOException(url, e);
		} finally {
			if (conn != null) {
				// Disconnect runs on success and failure alike.
				conn.disconnect();
			}
		}
	}

	/**
	 * 读出流中的全部字节
	 */
	public static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reads 4096-byte chunks until the end of the stream; the caller still owns and closes the
		// stream.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
