/*
 * Fetches a URL with an HTTP GET and hands the body text, or an error text, to a listener. execute
 * runs backgroundTask on an RxJava I/O thread, which fills the shared success and result fields,
 * then switches to the main thread, where the subscriber reads those fields and calls the
 * listener. queryStatus moves from PENDING to RUNNING to FINISHED along that path, and cancel
 * drops the pending subscription.
 */
package th.co.garrerix.mot58.Service;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import th.co.garrerix.mot58.Ar.AsyncStatus;

public class CallServiceGet {

    /**
     * Callback pair; at most one of the two is called per execute, on the main thread, and neither
     * if the listener is null.
     */
    public interface CallServiceListener {
        void onSuccess(String result);
        void onError(String error);
    }

    private CallServiceListener mListener = null;
    /**
     * Body text on success; status line or exception message on failure. Written on the I/O thread
     * and read on the main thread.
     */
    private String result = "";
    /**
     * Starts true; each failure path in the fetch sets it false.
     */
    boolean success = true;
    AsyncStatus queryStatus = AsyncStatus.PENDING;
    CompositeDisposable disposable = new CompositeDisposable();

    public CallServiceGet(CallServiceListener listener) {
        this.mListener = listener;
        this.result = "";
    }

    /**
     * Maps a boolean outcome to the matching listener call, but passes the result field, not the
     * argument, as the text.
     */
    protected void onPostExecute(Boolean result) {
        if (result) {
            if (this.mListener != null)
                this.mListener.onSuccess(this.result);
        } else if (this.mListener != null)
            this.mListener.onError(this.result);
    }

    /**
     * Blocking form of backgroundTask that takes the URL from the first vararg and returns the
     * success flag; an empty array throws ArrayIndexOutOfBoundsException inside the try, which
     * becomes a failure carrying its message.
     */
    protected Boolean doInBackground(String... urls) {

        try {
            HttpClient httpclient = HttpHelper.getHttpClient(0);
            HttpGet httpget = new HttpGet(urls[0]);
            HttpResponse response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();

            // An error status answers with an error page, not the asked-for text.
            if (response.getStatusLine().getStatusCode() >= 400) {
                success = false;
                result = response.getStatusLine().toString();
            } else if (entity != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                entity.writeTo(bos);
                entity.consumeContent();
                byte[] b = bos.toByteArray();
                bos.close();
                result = new String(b);
            } else {
                success = false;
            }
        } catch (Exception e) {
            success = false;
            result = e.getMessage();
        }

        return success;
    }

    /**
     * Subscribes once per call, and each subscription is kept in the composite so cancel can
     * dispose it.
     */
    public void execute(String urls) {
        Observable<Boolean> observable = Observable
                .create(subscriber -> {
                    //running
                    queryStatus = AsyncStatus.RUNNING;
                    //do the background task
                    backgroundTask(urls);
                    // Emitted only after backgroundTask returns, so the handler sees the fields it
                    // set.
                    subscriber.onNext(true);
                    subscriber.onComplete();
                });

        // subscribeOn puts the create block on the io scheduler, and observeOn moves the handler
        // to the main thread, so listeners may touch views.
        Disposable disposable = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(finish -> {
                    //finished
                    queryStatus = AsyncStatus.FINISHED;
                    if (success) {
                        if (mListener != null)
                            mListener.onSuccess(result);
                    } else if (mListener != null)
                        mListener.onError(result);
                });
        this.disposable.add(disposable);
    }

    public void backgroundTask(String urls) {
        try {
            HttpClient httpclient = HttpHelper.getHttpClient(0);
            HttpGet httpget = new HttpGet(urls);
            HttpResponse response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();

            // An error status answers with an error page, not the asked-for text.
            if (response.getStatusLine().getStatusCode() >= 400) {
                success = false;
                result = response.getStatusLine().toString();
            } else if (entity != null) {
                // The whole body is buffered in memory before decoding; consumeContent then
                // releases the entity's stream.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                entity.writeTo(bos);
                entity.consumeContent();
                byte[] b = bos.toByteArray();
                bos.close();
                // Decoded with the platform default charset, UTF-8 on Android, whatever charset
                // the response declares.
                result = new String(b);
            } else {
                // A reply under 400 with no entity counts as failure but leaves result as it was,
                // so onError gets the empty string on a new instance.
                success = false;
            }
        } catch (Exception e) {
            // getMessage can return null, so onError may receive null.
            success = false;
            result = e.getMessage();
        }
    }

    public AsyncStatus getStatus() {
        return queryStatus;
    }

    /**
     * With false nothing happens. With true, clear disposes the current subscription and dispose
     * closes the composite, so later execute calls on this instance are disposed as soon as they
     * are added, which drops their listener call.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        if (mayInterruptIfRunning) {
            disposable.clear();
            disposable.dispose();
        }
    }
}
