/*
 * Base observer for API calls that pairs each request with a LoadingDialog and a toast.
 * onSubscribe shows the dialog when showDialog is set, and onError and onComplete dismiss it.
 * onError also toasts a message picked by error type before calling _onError. Subclasses supply
 * _onNext, _onError and the dialog text, and setShowDialog must be called before subscribing to
 * take effect.
 */
package com.brimevio.smallgreedycat.model.http.rxapi;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.rxapi.defaultdialog.LoadingDialog;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * <p>接口请求的观察者：请求期间显示加载框（setShowDialog(false) 不显示），
 * 失败时自己提示错误信息（服务端的 appmsg 或网络异常），再回调 _onError()</p>
 */

public abstract class RxObserver<T> implements Observer<T> {
    private static final String TAG = "RxObserver";

    /**
     * Used only to find the Activity for the loading dialog; the observer holds this reference for
     * its whole life.
     */
    private final Context mContext;
    private boolean showDialog = true;
    /**
     * Created lazily on the first show and dropped on dismiss, so each request builds a fresh
     * dialog with the current _onMessage text.
     */
    private LoadingDialog mDialog;

    public RxObserver(Context context) {
        this.mContext = context;
    }

    /**
     * 是否显示加载框，默认显示。
     */
    public RxObserver<T> setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (showDialog) {
            showLoading();
        }
    }

    @Override
    public void onNext(T t) {
        // The dialog stays up until onComplete or onError.
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "request error: " + e);
        dismissLoading();
        ToastUtil.showToast(errorText(e));
        _onError();
    }

    @Override
    public void onComplete() {
        dismissLoading();
    }

    /**
     * Picks the toast text by error type, in this order. A server failure shows its appmsg, or
     * "请求失败" when that is empty. An HttpException shows its status, such as "服务器异常(500)". An
     * IOException shows the network message. Anything else shows "数据异常".
     */
    private String errorText(Throwable e) {
        if (e instanceof RxHelper.ApiException) {
            String msg = e.getMessage();
            return TextUtils.isEmpty(msg) ? "请求失败" : msg;
        }
        if (e instanceof HttpException) {
            return "服务器异常(" + ((HttpException) e).code() + ")";
        }
        if (e instanceof IOException) {
            return "网络异常，请检查网络";
        }
        return "数据异常";
    }

    private void showLoading() {
        // 只在主线程、且上下文是未关闭的 Activity 时显示
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        Activity activity = findActivity(mContext);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new LoadingDialog(activity, R.style.Style_LoadingDialog, _onMessage());
            mDialog.setCanceledOnTouchOutside(false);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void dismissLoading() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. An application context or a
     * context that is not a wrapper yields null.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public abstract void _onNext(T t);

    public abstract void _onError();

    /**
     * 加载框上的文字，返回 null 时只显示进度圈。
     */
    public abstract String _onMessage();
}
