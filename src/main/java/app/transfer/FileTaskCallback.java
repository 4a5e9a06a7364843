/*
 * Bridges network callbacks to a TransferTask: progress, failure and success update the task's
 * fields and state, then tell its manager, which republishes the task to observers. The disposable
 * received on subscribe is stored on the task so that TransferTask.cancel can stop the request.
 * Subclasses supply handleSuccess to copy the result into the task.
 */
package app.transfer;

import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.common.util.LogUtils2;

public abstract class FileTaskCallback<T> extends ApiCallback<T> {

    public final TransferTask task;

    public FileTaskCallback(boolean encrypted, boolean convert, TransferTask task) {
        super(encrypted, convert);
        this.task = task;
    }

    @Override
    public void onFailure(ErrorInfo errorInf) {
        super.onFailure(errorInf);
        LogUtils2.debug("FileTaskCallback", "onFailure errorInf : " + errorInf);
        if (task != null) {
            task.setState(5); // 失败
            task.notifyManager();
        }
    }

    @Override
    public void onProgress(int progress, long currentSize, long totalSize) {
        super.onProgress(progress, currentSize, totalSize);
        LogUtils2.debug("FileTaskCallback", "progress : " + progress);
        LogUtils2.debug("FileTaskCallback", "currentSize : " + currentSize);
        LogUtils2.debug("FileTaskCallback", "totalSize : " + totalSize);
        if (task != null) {
            task.setProgress(progress);
            task.setCurrentSize(currentSize);
            task.setTotalSize(totalSize);
            task.notifyManager();
        }
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
        super.onSubscribe(disposable);
        LogUtils2.debug("FileTaskCallback", "onSubscribe disposable : " + disposable.isDisposed());
        if (task != null) {
            task.setDisposable(disposable);
        }
    }

    @Override
    public void onSuccess(T t) {
        LogUtils2.debug("FileTaskCallback", "onSuccess data : " + t);
        // A null result neither calls handleSuccess nor marks the task complete, so the task keeps
        // its previous state.
        if (t != null) {
            // handleSuccess runs before the state change, so observers already see the result
            // fields filled in when the completed state is published.
            handleSuccess(t, task);
            if (task != null) {
                task.setState(4); // 已完成
                task.notifyManager();
            }
        }
    }

    public abstract void handleSuccess(T data, TransferTask task);
}
