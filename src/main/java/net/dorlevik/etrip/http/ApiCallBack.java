/*
 * Turns RxJava Observer callbacks for HttpResponse subtypes into one abstract onSuccess hook and
 * an overridable onFail that shows a toast. onSubscribe keeps the Disposable and, if a message was
 * given, shows a progress indicator through UiManager; only onComplete and onError dismiss it.
 * onError sorts failures three ways. A TokenInvalidException outside SplashActivity opens a
 * blocking dialog that clears the saved session and calls reLogin. An ApiException passes its own
 * text to onFail. Any other throwable is printed and reported with a generic string.
 */
package net.dorlevik.etrip.http;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import net.dorlevik.etrip.CustomAppllication;
import net.dorlevik.etrip.R;
import net.dorlevik.etrip.activity.SplashActivity;
import net.dorlevik.etrip.dao.DbManager;
import net.dorlevik.etrip.http.bean.response.HttpResponse;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.view.AlertDialog;

public abstract class ApiCallBack<T extends HttpResponse> implements Observer<T> {
    public static final int SUCCESS_CODE = 0;
    private Context context;
    /**
     * A null or empty message means onSubscribe shows no progress indicator, so the constructor
     * taking only a Context subscribes silently.
     */
    private String message;
    private Disposable disposable;

    public ApiCallBack(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    /**
     * A resId of 0 leaves message null, so no progress indicator appears, just as with the
     * Context-only constructor.
     */
    public ApiCallBack(Context context, int resId) {
        this.context = context;
        if (resId != 0) {
            this.message = context.getString(resId);
        }
    }

    public ApiCallBack(Context context) {
        this.context = context;
    }

    /**
     * Null until onSubscribe has run.
     */
    public Disposable getDisposable() {
        return disposable;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
        if (!TextUtils.isEmpty(message)) {
            UiManager.getInstance().showProgress(context, message);
        }
    }

    @Override
    public void onNext(T response) {
        // The progress indicator stays up after this call and is only dismissed by onComplete or
        // onError.
        onSuccess(response);
    }

    @Override
    public void onError(Throwable e) {
        UiManager.getInstance().cancelProgress();
        // TokenInvalidException does not extend ApiException, so inside SplashActivity it falls
        // through to the last branch: it is printed and reported with tip_request_error rather
        // than opening the re-login dialog.
        if (e instanceof TokenInvalidException && !(context instanceof SplashActivity)) {
            // The dialog cannot be dismissed by touching outside it or pressing back, so the only
            // way out is the positive button.
            new AlertDialog(context).builder().setCanceledOnTouchOutside(false).setCancelable(false).setTitle(e.getMessage()).setMsg(context.getString(R.string.token_invalid))
                    .setPositiveButton(context.getString(R.string.evaluate_sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DbManager.getInstance().deletePassengerInfo();
                            // commit() writes synchronously, so the token is already gone from the
                            // "cookie" preferences when reLogin runs.
                            context.getSharedPreferences("cookie", Context.MODE_PRIVATE).edit().remove("token").commit();
                            CustomAppllication.getInstance().reLogin();
                        }
                    }).show();
        } else if (e instanceof ApiException) {
            onFail(e.getMessage());
        } else {
            e.printStackTrace();
            onFail(context.getString(R.string.tip_request_error));
        }
    }

    @Override
    public void onComplete() {
        UiManager.getInstance().cancelProgress();
    }

    public abstract void onSuccess(T response);

    /**
     * The default only toasts the text; subclasses override this to react to ApiException messages
     * or the generic request error.
     */
    public void onFail(String message) {
        UiManager.getInstance().showShortToast(message);
    }
}
