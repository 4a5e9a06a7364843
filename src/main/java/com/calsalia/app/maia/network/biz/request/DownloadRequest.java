/*
 * Downloads a URL into saveFile. request(Type) fetches through ApiService.download, using a
 * transformer that reports progress to progressListener. The listener overload passes the
 * ProgressResponseBody through doWriteFile in map, emits saveFile, and switches to the main thread
 * for delivery. Writing happens before observeOn, so file I/O runs on the thread the upstream
 * emits on, not the main thread. As in the other requests, the subscription is either unbound or
 * tied to owner's ON_DESTROY.
 */
package com.calsalia.app.maia.network.biz.request;

import android.content.Context;

import com.calsalia.app.maia.base.common.http.HttpProgressListener;
import com.calsalia.app.maia.base.common.http.HttpResponseListener;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.network.biz.core.ApiService;
import com.calsalia.app.maia.network.biz.observer.ResponseObserver;
import com.calsalia.app.maia.network.biz.observer.UnbindResponseObserver;
import com.calsalia.app.maia.network.biz.response.ProgressResponseBody;
import com.calsalia.app.maia.network.biz.response.RequestTag;
import com.calsalia.app.maia.network.util.GenericTypeUtils;
import com.calsalia.app.maia.network.util.RequestTransformerUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class DownloadRequest extends BaseRequest {
    
    /**
     * Target file. A normal response overwrites it; a range response with breakpoint download on
     * writes into it from an offset.
     */
    private File saveFile;
    
    private HttpProgressListener progressListener;
    
    public DownloadRequest(Context ctx, ApiService apiService, File saveFile, HttpProgressListener progressListener) {

        super(ctx, apiService);
        this.progressListener = progressListener;
        this.saveFile = saveFile;
        mParams = new HashMap<>();
    }

    private void doWriteFile(ProgressResponseBody responseBody) {

        // A null body is logged and skipped, and map still emits saveFile, so the listener
        // receives the file with whatever it already held.
        if (responseBody == null) {
            LogUtils.d("responseBody为空");
            return;
        }
        // Logs the path, the current on-disk size and the body's contentLength, for comparing a
        // resumed download.
        LogUtils.d(saveFile.getPath() + "|" + FileUtils.getFileSize(saveFile.getPath()) + "|" + responseBody.contentLength());
        //断点续传的Range请求，才从断点处写入
        if (mBreakpointDown && responseBody.isRangeResponse()) {
            // The existing file is not deleted on this path, so earlier bytes remain, and
            // contentLength is handed to FileUtils along with the stream.
            FileUtils.writeFileSeek(saveFile, responseBody.byteStream(), responseBody.contentLength());
        } else if (responseBody.isNormalResponse()) {
            if (saveFile.exists()) {
                FileUtils.deleteFile(saveFile.getPath());
            }
            FileUtils.writeFile(saveFile, responseBody.byteStream());
        }
    }
    
    @Override
    public Observable<ProgressResponseBody> request(Type type) throws IllegalArgumentException {

        if (null == mUrl) {
            throw new IllegalArgumentException("未设置url");
        }
        if (!mCancelBindLife && null == owner) {
            throw new IllegalArgumentException("未绑定LifecycleOwner");
        }
        // Uses the context-and-progress overload of transformerDown instead of the type-based one,
        // so the stream carries the raw ProgressResponseBody.
        return mApiService.download(mUrl, mHeaders).compose(RequestTransformerUtils.transformerDown(ctx, progressListener));
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T> void request(HttpResponseListener<T> responseListener) {

        // The tag comes from the "request_tag" header at call time, the same way as in the other
        // request types.
        RequestTag currRequestTag = RequestTag.empty();
        if (null != mHeaders && mHeaders.containsKey("request_tag")) {
            currRequestTag = RequestTag.create((String) mHeaders.get("request_tag"));
        }
        // request(Type) here does not read the type it is given; the value finally delivered is
        // saveFile, a File.
        Observable<ProgressResponseBody> observable = request(GenericTypeUtils.getFirstGenericType(responseListener));
        // Unbound path: errors are logged by message, and the subscription has no owner or loading
        // view.
        if (mCancelBindLife) {
            observable
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                            LogUtils.e(throwable.getMessage());
                        }
                    })
                    .map(new Function<ProgressResponseBody, File>() {
                        @Override
                        public File apply(ProgressResponseBody responseBody) throws Exception {

                            // Runs before observeOn, so the write stays off the main thread; only
                            // saveFile crosses over to it.
                            doWriteFile(responseBody);
                            return saveFile;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new UnbindResponseObserver(currRequestTag, responseListener));
        } else {
            // Bound path: errors are logged with their stack, and ResponseObserver receives the
            // loading options.
            observable
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                            LogUtils.e(throwable.getMessage(), throwable);
                        }
                    })
                    .map(new Function<ProgressResponseBody, File>() {
                        @Override
                        public File apply(ProgressResponseBody responseBody) throws Exception {

                            doWriteFile(responseBody);
                            return saveFile;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDisposable(owner))
                    .subscribe(new ResponseObserver(owner, mShowDefaultLoading, mLoadingView, mCancelable, currRequestTag, responseListener));
        }
    }
}
