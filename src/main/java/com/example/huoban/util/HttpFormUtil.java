/*
 * Sends a multipart/form-data POST with the text fields first, then each FormFile part, then the
 * closing boundary, and returns the trimmed response body. A non-200 status and every exception
 * both return the string "Time_Out", so callers compare against that value rather than catching
 * errors. The two binary helpers render bytes as 8-character bit strings, most significant bit
 * first.
 */
package com.example.huoban.util;

import android.util.Log;

import com.example.huoban.common.DataManager;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpFormUtil {

    public static final String TAG = "HttpFormUtil";

    /**
     * params must be non-null. Otherwise the resulting NullPointerException is caught and the call
     * returns "Time_Out". Chunked streaming in 128 KB chunks sends the body without needing its
     * total length. The connect timeout is 50 s and the read timeout is 300 s.
     */
    public static String post(String actionUrl, Map<String, String> params, FormFile[] file,
                              DataManager dataManager) {

        Log.i(TAG, "DEFAULT_IP=" + actionUrl);

        DataOutputStream ds = null;

        try {
            String end = "\r\n";

            String twoHyphens = "--";
            String boundary = "######";

            URL url = new URL(actionUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setChunkedStreamingMode(128 * 1024);

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            conn.setConnectTimeout(50000);
            conn.setReadTimeout(300000);

            conn.setRequestMethod("POST");

            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            ds = new DataOutputStream(conn.getOutputStream());

            StringBuilder sb = null;
            // Each field is written as "--######", a Content-Disposition line, a blank line, then
            // the value. writeBytes keeps only the low byte of each char, so keys and values
            // should be single-byte text.
            for (String key : params.keySet()) {
                sb = new StringBuilder();
                sb.append(twoHyphens);
                sb.append(boundary);
                sb.append(end);

                sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(end);
                sb.append(end);

                ds.writeBytes(sb.toString());
                ds.writeBytes(params.get(key));
                ds.writeBytes(end);
            }

            // A null or empty file array skips the file parts and sends only the text fields.
            if (file != null && file.length > 0) {
                StringBuilder sb1 = null;
                FormFile customfile = null;
                for (int i = 0; i < file.length; i++) {
                    sb1 = new StringBuilder();
                    sb1.append(twoHyphens);
                    sb1.append(boundary);
                    sb1.append(end);

                    customfile = file[i];

                    sb1.append("Content-Disposition: form-data; name=\"").append(customfile.getFormName()).append("\"")
                            .append(";filename=\"").append(customfile.getFileName()).append("\"").append(end);
                    sb1.append(end);

                    ds.writeBytes(sb1.toString());

                    byte[] data = customfile.getData();
                    ds.write(data);

                    ds.writeBytes(end);
                }
            }

            // The terminator is the boundary with a trailing "--", which marks the end of the
            // multipart body.
            sb = new StringBuilder();
            sb.append(twoHyphens);
            sb.append(boundary);
            sb.append(twoHyphens);
            sb.append(end);

            ds.writeBytes(sb.toString());
            ds.flush();


            // getResponseCode completes the request and reads the status. Only 200 counts as
            // success.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                int ch;
                StringBuffer b = new StringBuffer();


                // Each byte becomes one char, so only single-byte response text comes back
                // unchanged.
                while ((ch = is.read()) != -1) {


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

    /**
     * Concatenates the 8-bit string of every byte in array order. For example, {1, -1} gives
     * "0000000111111111", and an empty array gives "".
     */
    public static String getBinaryStrFromByteArr(byte[] ba) {
        String value = "";
        for (byte b : ba) {
            value += getBinaryStrFromByte(b);
        }
        return value;
    }

    public static String getBinaryStrFromByte(byte b) {
        String value = "";
        byte filter = b;
        // read the lowest bit eight times, prepending it to build the bit string
        for (int i = 0; i < 8; i++) {

            byte temp = filter;

            // Clearing the lowest bit leaves the value unchanged exactly when that bit was 0. For
            // example, with b = 5, 5 becomes 4, which differs, so the step prepends "1".
            filter = (byte) (((byte) (filter >> 1)) << 1);
            if (filter == temp) {
                value = "0" + value;
            } else {
                value = "1" + value;
            }
            // Shifts the next bit into the lowest place. Sign extension on negative bytes never
            // matters because only eight shifts are read, so -1 yields "11111111" and 5 yields
            // "00000101".
            filter = (byte) (filter >> 1);
        }
        return value;
    }


}
