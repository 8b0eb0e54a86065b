/*
 * Base screen that, on creation, subscribes on the main thread to CommonEvent and finishes itself
 * when an event with code 11 arrives. It also lets subclasses show and hide a single shared
 * loading dialog. The subscription is kept in busDisposable and released in onDestroy.
 */
package com.brimevio.smallgreedycat.view.activty.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.rxapi.defaultdialog.LoadingDialog;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;

import io.reactivex.disposables.CompositeDisposable;

public class BaseActivity extends AppCompatActivity {
    public LoadingDialog loadingdialog;
    /**
     * Holds the event-bus subscription made in onCreate; it is disposed in onDestroy before the
     * superclass call.
     */
    private final CompositeDisposable busDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag","1------------------------"+this.getClass().getName());
        RxBusHelper.doOnMainThread(CommonEvent.class, busDisposable, new RxBusHelper.OnEventListener<CommonEvent>() {
            @Override
            public void onEvent(CommonEvent commonEvent) {
                if(commonEvent.getCode()==11){
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        busDisposable.dispose();
        super.onDestroy();
    }

    /*************
     * 加载框
     *****************/
    public void showLoadingDialog(String loadtext, boolean flag) {
        // Reuses one dialog instance, updating its text and showing it if hidden, and creates it
        // only on first use. flag is applied on every call to set whether a touch outside the
        // dialog cancels it. Nothing is shown while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (loadingdialog != null) {
            loadingdialog.setText(loadtext);
            if (!loadingdialog.isShowing()) {
                loadingdialog.show();
            }
        } else {
            loadingdialog = new LoadingDialog(this, R.style.Style_LoadingDialog, loadtext);
            loadingdialog.show();
        }
        loadingdialog.setCanceledOnTouchOutside(flag);
    }


    /**********
     * 关闭Loading
     ***********/
    public void cancelLoadingDialog() {
        // Dismisses the dialog only if it exists and is showing, and does nothing while the
        // activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (loadingdialog != null) {
            if (loadingdialog.isShowing()) {
                loadingdialog.dismiss();
            }
        }
    }


}
