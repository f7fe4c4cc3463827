/*
 * Sends a JSON body by HTTP POST and parses the reply as one JSON object for a listener. execute
 * runs backgroundTask on an RxJava I/O thread, which fills the shared result, error and success
 * fields, then calls onSuccess or onError on the main thread with result, code and error. On any
 * caught failure, result becomes an empty JSON object and error holds the exception message.
 */
package th.co.garrerix.mot58.Service;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.garrerix.mot58.Ar.AsyncStatus;

public class CallServicePost {

    private CallServicePostListener mListener = null;
    JSONObject result;
    String error = "";
    /**
     * Passed to both callbacks as it stands; nothing in this class changes it from 1.
     */
    int code = 1;
    String requestBody = "";
    boolean success = true;
    AsyncStatus queryStatus = AsyncStatus.PENDING;
    CompositeDisposable disposable = new CompositeDisposable();

    public CallServicePost(CallServicePostListener listener, Context context, String requestBody) {
        this.mListener = listener;
        this.requestBody = requestBody;
    }

    public void execute(String urls) {
        Observable<Boolean> observable = Observable
                .create(subscriber -> {
                    //running
                    queryStatus = AsyncStatus.RUNNING;
                    //do the background task
                    backgroundTask(urls);
                    subscriber.onNext(true);
                    subscriber.onComplete();
                });

        // The request runs on the io scheduler, and the listener is called on the main thread.
        Disposable disposable = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(finish -> {
                    //finished
                    queryStatus = AsyncStatus.FINISHED;
                    if (success) {
                        mListener.onSuccess(result, code, error);

                    } else
                        mListener.onError(result, code, error);
                });
        this.disposable.add(disposable);
    }

    public void backgroundTask(String urls) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) (new URL(urls).openConnection());
            // Both timeouts are 30 s (30 × 1000 ms); running out throws an IOException subclass,
            // which is handled below as failure.
            urlConnection.setReadTimeout(30 * 1000);
            urlConnection.setConnectTimeout(30 * 1000);

            urlConnection.setRequestMethod("POST");

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // Method, output mode and headers must be set before connect, because the connection
            // rejects them once connected.
            urlConnection.setRequestProperty("content-type", "application/json; charset=utf-8");

            urlConnection.connect();

            // The body is written and closed in full before the response is read.
            OutputStream outputStream = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(requestBody);
            writer.flush();
            writer.close();
            outputStream.close();

            // For a status of 400 or more this throws an IOException, so server errors land in the
            // IOException branch with an empty result.
            InputStream inputStream = urlConnection.getInputStream();
            // Decodes with the platform default charset, UTF-8 on Android.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            String inputLine = "";
            // readLine drops line breaks; JSON still parses, since raw newlines can only be
            // whitespace between tokens.
            while ((inputLine = reader.readLine()) != null)
                buffer.append(inputLine);
            // A reply that is not a single JSON object, such as an array or plain text, throws
            // JSONException.
            result = new JSONObject(buffer.toString());
        } catch (MalformedURLException e) {
            error = e.getMessage();
            success = false;
            result = new JSONObject();
        } catch (ProtocolException e) {
            error = e.getMessage();
            success = false;
            result = new JSONObject();
        } catch (IOException e) {
            error = e.getMessage();
            success = false;
            result = new JSONObject();
        } catch (JSONException e) {
            error = e.getMessage();
            success = false;
            result = new JSONObject();
        } finally {
            // Also closes the request and response streams, whatever the outcome.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

    public AsyncStatus getStatus() {
        return queryStatus;
    }

    public void cancel(boolean mayInterruptIfRunning) {
        if (mayInterruptIfRunning) {
            disposable.clear();
            disposable.dispose();
        }
    }

}
