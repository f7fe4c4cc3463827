/*
 * execute reads a named file from app-private storage on an RxJava I/O thread through
 * backgroundTask and reports on the main thread through onComplete(success, result). The success
 * and result fields carry the outcome between the two threads, and queryStatus moves from PENDING
 * to RUNNING to FINISHED.
 */
package th.co.garrerix.mot58.Service;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import th.co.garrerix.mot58.Ar.AsyncStatus;

/**
 * Reads back the config text that SetOfflineConfig saved. The listener gets the text, or false
 * and the error when nothing was saved.
 */
public class GetOfflineConfig {
    AsyncStatus queryStatus = AsyncStatus.PENDING;
    CompositeDisposable disposable = new CompositeDisposable();
    Context mContext;
    CallServiceListener mListener;
    boolean success = true;
    String result = "";

    public GetOfflineConfig(Context context, CallServiceListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Reads in 4096-byte chunks until read returns -1, so any file size works; decoding as UTF-8
     * happens only at the end, which keeps characters split across chunks intact.
     */
    public String getStringFromFile(String fileName) throws Exception {
        // Throws FileNotFoundException when no file of that name exists, which backgroundTask
        // reports as a failure.
        FileInputStream fis = mContext.openFileInput(fileName);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = fis.read(buffer)) != -1) {
            bos.write(buffer, 0, read);
        }
        fis.close();

        return bos.toString("UTF-8");
    }

    public void execute(String fileName) {
        Observable<Boolean> observable = Observable
                .create(subscriber -> {
                    //running
                    queryStatus = AsyncStatus.RUNNING;
                    //do the background task
                    backgroundTask(fileName);
                    subscriber.onNext(true);
                    subscriber.onComplete();
                });

        Disposable disposable = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(finish -> {
                    //finished
                    queryStatus = AsyncStatus.FINISHED;
                    // result holds the file text on success and the exception message otherwise.
                    mListener.onComplete(success, result);
                });
        this.disposable.add(disposable);
    }

    public void backgroundTask(String fileName) {
        try {
            result = getStringFromFile(fileName);
        } catch (Exception e) {
            success = false;
            result = e.getMessage();
        }
    }

    public AsyncStatus getStatus() {
        return queryStatus;
    }

    /**
     * true closes the composite, so later execute calls on this instance are disposed on adding
     * and never call onComplete.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        if (mayInterruptIfRunning) {
            disposable.clear();
            disposable.dispose();
        }
    }
}
