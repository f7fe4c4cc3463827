/*
 * Writes a text string to a named file in app-private storage on an RxJava I/O thread. execute
 * takes the file name and then the data, backgroundTask does the write, and the main-thread
 * subscriber only marks queryStatus FINISHED. No listener is given, so callers poll getStatus, and
 * GetOfflineConfig reads the same file back.
 */
package th.co.garrerix.mot58.Service;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import th.co.garrerix.mot58.Ar.AsyncStatus;

public class SetOfflineConfig {
    AsyncStatus queryStatus = AsyncStatus.PENDING;
    CompositeDisposable disposable = new CompositeDisposable();
    Context mContext;

    public SetOfflineConfig(Context context) {
        mContext = context;
    }

    /**
     * Blocking form of backgroundTask with the same argument order and error handling.
     */
    protected Void doInBackground(String... strings) {
        String fileName = strings[0];
        String data = strings[1];
        try {
            setStringFromFile(fileName, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * MODE_PRIVATE replaces any existing file of that name, and the writer encodes with the
     * platform default charset, UTF-8 on Android, matching GetOfflineConfig's decoding. Always
     * returns the empty string.
     */
    public String setStringFromFile(String fileName, String data) throws Exception {
        FileOutputStream fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
        try {
            outputStreamWriter.write(data);
        } finally {
            // Closing the writer flushes its buffer and closes fos as well.
            outputStreamWriter.close();
        }

        return "";
    }

    public void execute(String... file) {
        Observable<Boolean> observable = Observable
                .create(subscriber -> {
                    //running
                    queryStatus = AsyncStatus.RUNNING;
                    //do the background task
                    backgroundTask(file);
                    subscriber.onNext(true);
                    subscriber.onComplete();
                });

        Disposable disposable = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(finish -> {
                    //finished
                    queryStatus = AsyncStatus.FINISHED;
                }, error -> {
                    // A failure, such as no data string, is printed like a failed write and
                    // does not crash the app.
                    queryStatus = AsyncStatus.FINISHED;
                    error.printStackTrace();
                });
        this.disposable.add(disposable);
    }

    public void backgroundTask(String... strings) {
        // strings[0] and strings[1] are read before the try, so only errors from the write are
        // caught here.
        String fileName = strings[0];
        String data = strings[1];
        try {
            setStringFromFile(fileName, data);
        } catch (Exception e) {
            // Write failures are only printed; the status still becomes FINISHED.
            e.printStackTrace();
        }
    }

    public AsyncStatus getStatus() {
        return queryStatus;
    }

    /**
     * true closes the composite, so later execute calls on this instance are disposed as soon as
     * they are added.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        if (mayInterruptIfRunning) {
            disposable.clear();
            disposable.dispose();
        }
    }
}
