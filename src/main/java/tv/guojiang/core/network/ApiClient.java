/*
 * Turns a request object into an OkHttp call and wraps it in a cold Observable. fields reflects
 * over the request's class and its superclasses up to BaseRequest, gathering non-null, non-static,
 * non-transient fields as string parameters. get and QueryRequest posts put them in the URL, other
 * posts put them in a form body, and upload puts them in a multipart body together with any file
 * fields. send runs the call only when subscribed, on the subscribing thread, and turns non-2xx
 * answers and I/O errors into NetworkException.
 */
package tv.guojiang.core.network;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tv.guojiang.core.network.annotation.ContentType;
import tv.guojiang.core.network.annotation.FilePart;
import tv.guojiang.core.network.exception.NetworkException;
import tv.guojiang.core.network.request.BaseRequest;
import tv.guojiang.core.network.request.QueryRequest;

/**
 * Sends requests through {@link NetworkManager}'s client; each call emits the answer's body once
 * it is subscribed to, or a {@link NetworkException}.
 */
public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** The fields as parameters in the query string. */
    public Observable<String> get(BaseRequest request) {
        return send(new Request.Builder().url(withQuery(request, fields(request, null))).get().build());
    }

    /** The fields as a form; a {@link QueryRequest}'s in the query string. */
    public Observable<String> post(BaseRequest request) {
        Map<String, String> params = fields(request, null);
        // A QueryRequest keeps its parameters in the query string and sends an empty form body,
        // because an OkHttp POST must have a body.
        if (request instanceof QueryRequest) {
            return send(new Request.Builder().url(withQuery(request, params))
                    .post(new FormBody.Builder().build()).build());
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return send(new Request.Builder().url(request.url).post(form.build()).build());
    }

    /**
     * execute is the same as post.
     */
    public Observable<String> execute(BaseRequest request) {
        return post(request);
    }

    /** The fields and the {@link FilePart} files as a multipart form. */
    public Observable<String> upload(BaseRequest request) {
        // The multipart builder is passed to fields so that file fields are added to it as they
        // are met; the plain fields are added after them.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> params = fields(request, body);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        return send(new Request.Builder().url(request.url).post(body.build()).build());
    }

    private Observable<String> send(Request request) {
        return Observable.fromCallable(() -> {
            // try-with-resources closes the response, which releases the connection; the body is
            // read into a String before the close.
            try (Response response = NetworkManager.getInstance().getClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // The message carries only the status code and path, e.g. a 404 on /api/user
                    // gives "HTTP 404 /api/user".
                    throw new NetworkException("HTTP " + response.code() + " " + request.url().encodedPath(), null);
                }
                return response.body().string();
            } catch (IOException e) {
                // NetworkException is a RuntimeException, not an IOException, so the one thrown
                // for an HTTP error is not caught here and reaches the subscriber unchanged.
                throw new NetworkException(e.getMessage(), e);
            }
        });
    }

    private static HttpUrl withQuery(BaseRequest request, Map<String, String> params) {
        // HttpUrl.get throws IllegalArgumentException for a URL that is not absolute http or
        // https. addQueryParameter appends, so a query already in the URL is kept.
        HttpUrl.Builder url = HttpUrl.get(request.url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        return url.build();
    }

    /** The request's fields by name; files go to the multipart body when there is one. */
    private static Map<String, String> fields(BaseRequest request, MultipartBody.Builder files) {
        Map<String, String> params = new LinkedHashMap<>();
        // The walk stops at BaseRequest, so its url field is never sent as a parameter; a
        // subclass's fields come before its superclass's, each in the order getDeclaredFields
        // gives.
        for (Class<?> type = request.getClass(); type != BaseRequest.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                    continue;
                }
                // setAccessible lets private fields be read.
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(request);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (value == null) {
                    continue;
                }
                FilePart part = field.getAnnotation(FilePart.class);
                // A field counts as a file if it is marked FilePart or holds a File. In get and
                // post, where files is null, it is skipped, not sent as text.
                if (part != null || value instanceof File) {
                    if (files != null) {
                        ContentType contentType = field.getAnnotation(ContentType.class);
                        // A FilePart field must hold a File; its value is cast to one.
                        File file = (File) value;
                        // The part name is the FilePart value, else the field's name; the file
                        // name sent is the file's own name, and the media type falls back to
                        // application/octet-stream.
                        files.addFormDataPart(part != null ? part.value() : field.getName(), file.getName(),
                                RequestBody.create(MediaType.parse(contentType != null ? contentType.value()
                                        : "application/octet-stream"), file));
                    }
                    continue;
                }
                SerializedName name = field.getAnnotation(SerializedName.class);
                // Values go through String.valueOf, so true is sent as "true" and an object as its
                // toString. A later field with the same name replaces the earlier one in the map.
                params.put(name != null ? name.value() : field.getName(), String.valueOf(value));
            }
        }
        return params;
    }
}
