package net.melbeza.android.net;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import net.melbeza.android.Logger;
import net.melbeza.android.StringUtil;

/**
 * POST of the parameters. A Content-Type header naming JSON sends them as one JSON object;
 * otherwise they go as multipart/form-data (setMultipart) or URL-encoded.
 */
public class NetUtilPostSupport extends NetUtilRequestSupport {

	private static final String BOUNDARY = "----NetUtilBoundary7d93b2";

	protected boolean multipart = false;

	public void setMultipart(boolean multipart) {
		this.multipart = multipart;
	}

	public byte[] post(String url) {
		byte[] result = null;
		setMethod("POST");
		byte[] body = getBody();
		if (!connect(url)) {
			Logger.error(this, "post", "failed to connect.");
		} else if (!write(body)) {
			Logger.error(this, "post", "failed to write.");
		} else if (!readAll()) {
			Logger.error(this, "post", "failed to read.");
		} else {
			// The result is taken only after a full read; any failure returns null.
			disconnect();
			result = this.result.toByteArray();
		}
		return result;
	}

	public String postString(String url) {
		byte[] data = post(url);
		if (data == null) {
			return null;
		}
		return StringUtil.get(data);
	}

	/**
	 * The body for the parameters; any Content-Type other than JSON is replaced by the one of the body.
	 */
	protected byte[] getBody() {
		String type = requestHeader.getString("Content-Type");
		if (type != null && type.contains("json")) {
			return params.getJSON().getBytes(StandardCharsets.UTF_8);
		}
		if (!multipart) {
			requestHeader.set("Content-Type", "application/x-www-form-urlencoded");
			return params.getQuery(true).getBytes(StandardCharsets.UTF_8);
		}
		requestHeader.set("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		StringBuilder body = new StringBuilder();
		for (String key : params.getKeys()) {
			body.append("--").append(BOUNDARY).append("\r\n");
			body.append("Content-Disposition: form-data; name=\"").append(key).append('"');
			if (filenames.has(key)) {
				body.append("; filename=\"").append(filenames.getString(key)).append('"');
			}
			body.append("\r\n");
			if (mimes.has(key)) {
				body.append("Content-Type: ").append(mimes.getString(key)).append("\r\n");
			}
			body.append("\r\n").append(params.getString(key)).append("\r\n");
		}
		body.append("--").append(BOUNDARY).append("--\r\n");
		return body.toString().getBytes(StandardCharsets.UTF_8);
	}

	protected boolean write(byte[] body) {
		OutputStream out = HttpURLConnectionUtil.getOutputStream(httpURLConnection);
		if (out == null) {
			return false;
		}
		try {
			out.write(body);
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
