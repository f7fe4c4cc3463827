/*
 * Downloads a document by HTTP GET and saves its bytes as ui_th.xml in the app's folder under
 * external storage, replacing any earlier copy. execute runs backgroundTask on an RxJava I/O
 * thread, which sets the shared success and result fields, and the main-thread subscriber then
 * passes result to the listener. On success that text is the saved file's path, not its content. A
 * status of 400 or more, no entity, or an exception becomes onError with the status line, the
 * unchanged text or the exception message. queryStatus moves from PENDING to RUNNING to FINISHED,
 * and cancel drops the pending subscription.
 */
package th.co.garrerix.mot58.Service;

import android.content.Context;
import android.os.Environment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import th.co.garrerix.mot58.Ar.AsyncStatus;

public class CallServiceGetXmlFile {

    public interface CallServiceListener {
        void onSuccess(String result);
        void onError(String error);
    }

    private CallServiceListener mListener = null;
    private String result = "";
    /**
     * Needed for the package name that names the save folder.
     */
    private Context mContext = null;
    boolean success = true;
    AsyncStatus queryStatus = AsyncStatus.PENDING;
    CompositeDisposable disposable = new CompositeDisposable();

    public CallServiceGetXmlFile(CallServiceListener listener, Context context) {
        this.mListener = listener;
        this.result = "";
        this.mContext = context;
    }

    /**
     * Picks the listener call from the flag; the text always comes from the result field.
     */
    protected void onPostExecute(Boolean result) {
        if (result) {
            if (this.mListener != null)
                this.mListener.onSuccess(this.result);
        } else if (this.mListener != null)
            this.mListener.onError(this.result);
    }

    /**
     * Blocking variant that returns whether the file was written; it leaves the success field
     * alone and reports only through its return value.
     */
    protected Boolean doInBackground(String... urls) {
        // This local flag shadows the String field, which is why the text goes through
        // this.result.
        boolean result = false;
        try {
            HttpClient httpClient = HttpHelper.getHttpClient(0);
            HttpGet httpGet = new HttpGet(urls[0]);
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity entity = response.getEntity();

            // An error status answers with an error page, which is not saved.
            if (response.getStatusLine().getStatusCode() >= 400) {
                this.result = response.getStatusLine().toString();
            } else if (entity != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                entity.writeTo(bos);
                entity.consumeContent();
                byte[] b = bos.toByteArray();
                bos.close();
                String exStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
                String path = exStorage + "/Android/data/" + mContext.getPackageName();
                File dir = new File(path);
                dir.mkdirs();
                File xmlFile = new File(dir, "ui_th.xml");
                try (FileOutputStream fos = new FileOutputStream(xmlFile)) {
                    fos.write(b);
                }
                this.result = xmlFile.getPath();
                result = true;
            }
        } catch (Exception e) {
            this.result = e.getMessage();
        }

        return result;
    }

    public void execute(String urls) {
        Observable<Boolean> observable = Observable
                .create(subscriber -> {
                    //running
                    queryStatus = AsyncStatus.RUNNING;
                    //do the background task
                    backgroundTask(urls);
                    // Sent after backgroundTask returns, so the main-thread handler reads its
                    // final fields.
                    subscriber.onNext(true);
                    subscriber.onComplete();
                });

        // The download runs on the io scheduler, and the listener is called on the main thread.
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
            HttpClient httpClient = HttpHelper.getHttpClient(0);
            HttpGet httpGet = new HttpGet(urls);
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity entity = response.getEntity();

            // An error status answers with an error page, which is not saved.
            if (response.getStatusLine().getStatusCode() >= 400) {
                success = false;
                result = response.getStatusLine().toString();
            } else if (entity != null) {
                // The body is buffered fully before the file is opened, so a download that fails
                // midway throws before any existing ui_th.xml is touched.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                entity.writeTo(bos);
                entity.consumeContent();
                byte[] b = bos.toByteArray();
                bos.close();
                // For package a.b the file ends up at <external
                // storage>/Android/data/a.b/ui_th.xml.
                String exStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
                String path = exStorage + "/Android/data/" + mContext.getPackageName();
                File dir = new File(path);
                // mkdirs returns false when the folder already exists; the return value is
                // ignored, and a folder that could not be made shows up as an exception from
                // FileOutputStream.
                dir.mkdirs();
                File xmlFile = new File(dir, "ui_th.xml");
                // FileOutputStream truncates any earlier file, and try-with-resources closes it
                // even if the write fails.
                try (FileOutputStream fos = new FileOutputStream(xmlFile)) {
                    fos.write(b);
                }
                // Success hands the listener this absolute path, not the XML text.
                this.result = xmlFile.getPath();
            } else {
                // No entity counts as failure with result left as before, the empty string on a
                // fresh instance.
                success = false;
            }
        } catch (Exception e) {
            success = false;
            result = e.getMessage();
        }
    }

    public AsyncStatus getStatus() {
        return queryStatus;
    }

    /**
     * true disposes the current subscription and closes the composite, so later execute calls on
     * this instance are disposed on adding and never reach the listener; false does nothing.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        if (mayInterruptIfRunning) {
            disposable.clear();
            disposable.dispose();
        }
    }
}
