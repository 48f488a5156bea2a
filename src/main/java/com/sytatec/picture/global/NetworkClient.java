/*
 * Process-wide HTTP helper built on one OkHttp client that either downloads a picture into a local
 * file or posts a multipart form and takes a string result from the JSON reply. Both requests run
 * asynchronously on OkHttp's threads. Their outcomes reach the caller's ResultCallback or
 * ErrorListener through a Handler post, so callbacks run on the looper of the thread that created
 * the singleton, not on the network thread. The two request methods are independent and need no
 * call order.
 */
package com.sytatec.picture.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class NetworkClient {
    private static NetworkClient instance = null;
    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so the
     * first getInstance call must come from a thread that has one, normally the main thread.
     */
    private Handler handler = new Handler();
    private boolean busy = false;
    private OkHttpClient httpClient = new OkHttpClient();
    private Context context = BaseApplication.getContext();

    private NetworkClient() {
    }

    public static NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }
    /**
     * Fetches url with GET, decodes the body as a bitmap and re-encodes it as JPEG at quality 100
     * into filePath, overwriting any existing content. Success reports the fixed string Success,
     * not the path.
     */
    public void downloadImage(String url, String fileName, final String filePath, final ResultCallback<String> callback, final ErrorListener errorListener){
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorListener != null) {
                            errorListener.onError(e.toString());
                        }
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is =response.body().byteStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // The response is closed only after decoding, because the decoder reads from the
                // still-open body stream.
                response.close();
                // A null bitmap means the body could not be decoded, and the error message then
                // carries the HTTP status, such as not an image: 404.
                if(bitmap!=null){
                    try {
                        File file = new File(filePath);
                        file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG,100,fos);
                        fos.flush();
                        fos.close();
                        bitmap.recycle();
                    } catch (IOException e) {
                        // Write errors go through onFailure, so the listener gets them on the
                        // handler thread like network errors. The return skips the success post.
                        onFailure(call, e);
                        return;
                    }
                } else {
                    onFailure(call, new IOException("not an image: " + response.code()));
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess("Success");
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a form body from params. A File value that names an existing regular file becomes a
     * part labelled image/jpeg, and a File that does not exist is left out without notice. Any
     * other value is sent as its toString text, so an Integer 120 is sent as 120.
     */
    public void postMultipart(String path, Map<String, Object> params, final ResultCallback<String> callback, final ErrorListener errorListener) {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            Set<String> keys = params.keySet();
            for (String key : keys) {
                Object value = params.get(key);
                if (value instanceof File) {
                    File file = (File) value;
                    if (file.isFile()) {
                        builder.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
                    }
                } else
                    builder.addFormDataPart(key, value.toString());
            }

            RequestBody requestBody = builder.build();
            Request request = new Request.Builder().url(path).post(requestBody).build();
            // Derived from the shared client, so it reuses that client's connection pool, with a
            // 60-second connect timeout and a 10-minute write timeout for large uploads.
            OkHttpClient client = httpClient.newBuilder()
                    .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                    .writeTimeout(10*60, TimeUnit.SECONDS)//设置写入超时时间
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, IOException e) {

                    handleError(call.request().url().toString() + "_______" + e.toString());
                }

                @Override
                public void onResponse(final Call call, Response response) throws IOException {
                    if (response != null) {
                        handleResponse(response.body().string());
                    }
                }

                // The body was already read into a string on the network thread, so only JSON
                // parsing happens here. A reply of {"data":""} sends the whole body to onError,
                // and a reply with no data key makes getString throw, so the listener receives the
                // exception text. Nothing is parsed when callback is null.
                public void handleResponse(final String body) {
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.e("aaa", "response..." + body);
                                    JSONObject jsonObject = new JSONObject(body);
                                    String result = jsonObject.getString("data");
                                    Log.e("aaa", "图片链接..." + result);
                                    if ("".equals(result) || TextUtils.isEmpty(result) || result == null) {
                                        handleError(body);
                                    } else {
                                        callback.onSuccess(result);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handleError(e.toString());
                                }
                            }
                        });

                    }

                }

                public void handleError(final String body) {
                    if (errorListener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                errorListener.onError(body);
                            }
                        });
                    }

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Receives the string Success for a download, or the data field of the JSON reply for a form
     * post.
     */
    public interface ResultCallback<T> {
        void onSuccess(T response);
    }

    /**
     * Receives exception text, the request URL joined to the exception, or the raw body when data
     * was empty.
     */
    public interface ErrorListener {
        void onError(String result);
    }

}
