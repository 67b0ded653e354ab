/*
 * Sends a hand-built multipart/form-data POST and returns the response body as text. Each map
 * entry becomes a text part, and each FormFile becomes a file part carrying its form name, file
 * name and bytes, all split by one fixed boundary. A 200 reply is read fully and trimmed. Any
 * other status code, or any exception, yields the string "Time_Out", which the thread classes
 * treat as a timeout.
 */
package com.example.huoban.thread.parent;

import com.example.huoban.common.DataManager;
import com.example.huoban.util.FormFile;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class HttpFormUtil {
	public static String post(String actionUrl, Map<String, String> params,
			FormFile[] files, DataManager dataManager) {
		DataOutputStream ds = null;
		String end = "\r\n";
		String twoHyphens = "--";
		// The same value is used in the Content-Type header and in every delimiter. It is not
		// escaped, so it must not occur inside any part's data.
		String boundary = "######";
		try {
			URL url = new URL(actionUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);

			ds = new DataOutputStream(conn.getOutputStream());

			for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				String value = params.get(key);

				// Each part is "--" plus the boundary and CRLF, a Content-Disposition line, an
				// empty line, the data and CRLF. For example, a param "a" with value "1" ends with
				// "\r\n1\r\n".
				ds.writeBytes(twoHyphens + boundary + end);
				ds.writeBytes("Content-Disposition: form-data; " + "name=\""
						+ key + "\"" + end);
				ds.writeBytes(end);
				// getBytes() uses the platform default charset. A null value throws here, and the
				// request returns "Time_Out".
				ds.write(value.getBytes());
				ds.writeBytes(end);
			}
			// A null or empty files array sends only the text parts.
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					ds.writeBytes(twoHyphens + boundary + end);
					ds.writeBytes("Content-Disposition: form-data; "
							+ "name=\"" + files[i].getFormName() + "\""
							+ ";filename=\"" + files[i].getFileName() + "\""
							+ end);
					ds.writeBytes(end);
					byte[] buffer = files[i].getData();
					ds.write(buffer);
					ds.writeBytes(end);
				}
			}
			// The closing delimiter adds "--" after the boundary.
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

			ds.flush();
			if (conn.getResponseCode() == 200) {
				InputStreamReader is = new InputStreamReader(conn.getInputStream(), "UTF-8");
				StringBuffer b = new StringBuffer();
				// Reads one char at a time until read() returns -1.
				while (true) {
					int ch = is.read();
					if (ch == -1) {
						break;
					}
					b.append((char) ch);
				}

				is.close();
				conn.disconnect();
				return b.toString().trim();
			} else {
				return "Time_Out";
			}
		} catch (ConnectException e) {
			return "Time_Out";
		} catch (EOFException e) {
			return "Time_Out";
		} catch (BindException e) {
			return "Time_Out";
		} catch (Exception e) {
			return "Time_Out";
		} finally {
			if (ds != null) {
				try {
					ds.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
