// Plain stand-in for Facebook login (com.facebook, not rebuilt): the "Log in with Facebook" button; a tap is a
// login attempt that ends cancelled.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {
    private FacebookCallback<LoginResult> callback;
    private OnClickListener externalListener;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) setText("Log in with Facebook");
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (externalListener != null) externalListener.onClick(v);
                if (callback != null) callback.onCancel();
            }
        });
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Runs before the login attempt. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        externalListener = listener;
    }
}
