/*
 * Builds a Volley POST whose body is a multipart form: an optional file under a caller-chosen
 * field name, plus UTF-8 text parameters. All parts go into one MultipartEntity inside the
 * constructor. Volley later asks for the body, content type and headers, which come from that
 * entity and the stored access token. The reply is decoded to a String and passed to the success
 * listener.
 */
package com.lannolor.android.upload;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lannolor.android.base.DdApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class MultipartRequest extends Request {

    private final Response.Listener<String> listener;
    private MultipartEntity multipartEntity = new MultipartEntity();
    /**
     * Holds at most one file, since only the constructor adds to it.
     */
    private List<File> files = new ArrayList<File>();   // 待上传的文件
    private Map<String, String> params;  // 其他文本参数
    /**
     * Taken from the filecontent constructor argument.
     */
    private String fieldName;   // 服务器入参的文件字段名



    public MultipartRequest(String url, Response.ErrorListener errorListener,
                            Response.Listener<String> listener,
                            String filecontent, File file,
                            Map<String, String> params) {
        super(Method.POST, url, errorListener);
        if (file != null)
            files.add(file);
        this.fieldName = filecontent;
        this.listener = listener;
        this.params = params;
        // Must come after the assignments above, because addParts reads files, fieldName and
        // params. The field initializers have already created the entity and the list.
        addParts();
    }

    private void addParts() {
        // With no file, only the text parts are added.
        if (files != null && files.size() > 0) {
            for (File file : files) {
                multipartEntity.addPart(fieldName, new FileBody(file));
            }

            // Total length of the parts added so far, logged together with the file count.
            long len = multipartEntity.getContentLength();

            Log.e("-------------",files.size()+"\u4e2a\uff0c\u957f\u5ea6\uff1a"+len);
        }
        try {
            // 遍历添加其他相关入参
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each value is encoded as UTF-8. A null or empty params map adds no text
                    // parts.
                    multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                }
            }
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e("UnsupportedEncodingException");
        }
    }

    protected void notifyListener(String response) {
        listener.onResponse(response);
    }

    @Override
    protected void deliverResponse(Object response) {
        // Volley passes back the String built in parseNetworkResponse, so the cast holds.
        notifyListener((String) response);
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            // Serializes the whole entity again on every call. If writing fails, whatever bytes
            // were already written are returned.
            multipartEntity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        // The value includes the boundary the entity generated, which the server needs to split
        // the parts.
        return multipartEntity.getContentType().getValue();
    }

    @Override
    public Map<String, String> getHeaders() {
        VolleyLog.d("getHeaders");
        // The token may be null, and the log below records only whether it is present.
        String token = DdApplication.getAppPreferences().getToken();
        Log.d("HttpManager","token present = " + (token != null));
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Http-X-User-Access-Token", token);
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        if (VolleyLog.DEBUG) {
            if (response.headers != null) {
                for (Map.Entry<String, String> entry : response.headers.entrySet()) {
                    VolleyLog.d(entry.getKey() + "=" + entry.getValue());
                }
            }
        }

        String s;
        try {
            // Decodes with the charset named in Content-Type, or Volley's default when none is
            // given. An unsupported name falls back to the platform default charset.
            s = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            s = new String(response.data);
        }
        // The response's cache headers decide how Volley may cache this result.
        return Response.success(s,
                HttpHeaderParser.parseCacheHeaders(response));
    }

}
