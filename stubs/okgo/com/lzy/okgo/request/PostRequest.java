// Stands in for OkGo's PostRequest: a url-encoded form, multipart once a file is attached, or a given body.
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> extends BaseRequest<T, PostRequest<T>> {
    private final LinkedHashMap<String, List<File>> files = new LinkedHashMap<>();
    private RequestBody body;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> params(String key, File file) {
        if (key != null && file != null) {
            List<File> list = new ArrayList<>();
            list.add(file);
            files.put(key, list);
        }
        return this;
    }

    /** All the files go under the same key, after any already there. */
    public PostRequest<T> addFileParams(String key, List<File> list) {
        if (key != null && list != null) {
            if (!files.containsKey(key)) files.put(key, new ArrayList<>());
            files.get(key).addAll(list);
        }
        return this;
    }

    /** The whole payload: params and files are not sent with it. */
    public PostRequest<T> requestBody(RequestBody body) {
        this.body = body;
        return this;
    }

    @Override
    Request.Builder request() {
        RequestBody b = body;
        if (b == null && files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) form.add(p.getKey(), p.getValue());
            b = form.build();
        } else if (b == null) {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.entrySet()) multi.addFormDataPart(p.getKey(), p.getValue());
            for (Map.Entry<String, List<File>> f : files.entrySet()) {
                for (File file : f.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    multi.addFormDataPart(f.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
                }
            }
            b = multi.build();
        }
        return new Request.Builder().url(url).post(b);
    }
}
