/*
 * Binds the activity_login layout, whose root is a ScrollView rather than a LinearLayout, and
 * exposes four text fields and five buttons for several ways of signing in and for sending a code.
 * inflate creates the tree and passes its root to bind. bind resolves all nine children in a fixed
 * order inside a labeled block, tracking the current id, and builds the binding only when every
 * one exists. The getRoot return type and the cast in bind both follow the ScrollView root, so
 * changing the layout's root type means changing both.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.talvatec.live.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for layout 'activity_login'.
 */
public final class ActivityLoginBinding implements ViewBinding {

    /**
     * ScrollView root; getRoot returns it with that type so callers need no cast.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button btnLoginPassword;

    @NonNull
    public final Button btnLoginSms;

    @NonNull
    public final Button btnOneClickLogin;

    @NonNull
    public final Button btnSendCode;

    @NonNull
    public final Button btnWechatLogin;

    @NonNull
    public final EditText etPassword;

    @NonNull
    public final EditText etPhone;

    @NonNull
    public final EditText etSmsCode;

    @NonNull
    public final EditText etUsername;

    /**
     * Parameter order matches the order in which bind finds the views and the call at the end of
     * bind. Every argument has been checked non-null before this runs.
     */
    private ActivityLoginBinding(@NonNull ScrollView rootView,
                                 @NonNull Button btnLoginPassword,
                                 @NonNull Button btnLoginSms,
                                 @NonNull Button btnOneClickLogin,
                                 @NonNull Button btnSendCode,
                                 @NonNull Button btnWechatLogin,
                                 @NonNull EditText etPassword,
                                 @NonNull EditText etPhone,
                                 @NonNull EditText etSmsCode,
                                 @NonNull EditText etUsername) {
        this.rootView = rootView;
        this.btnLoginPassword = btnLoginPassword;
        this.btnLoginSms = btnLoginSms;
        this.btnOneClickLogin = btnOneClickLogin;
        this.btnSendCode = btnSendCode;
        this.btnWechatLogin = btnWechatLogin;
        this.etPassword = etPassword;
        this.etPhone = etPhone;
        this.etSmsCode = etSmsCode;
        this.etUsername = etUsername;
    }

    /**
     * Covariant override that narrows ViewBinding's View return type to ScrollView.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so nothing is attached and the root's layout params are not resolved against
        // a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the inflated root as the return value; attaching is done by the
        // addView that follows when attachToParent is set.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // Set before each of the nine lookups. After a break it holds the id of the first missing
        // view, which the throw reports.
        int id;
        missingId: {
            // Buttons are checked first, then text fields. If several views are missing, only the
            // earliest one in this sequence is named.
            id = R.id.btn_login_password;
            Button btnLoginPassword = ViewBindings.findChildViewById(rootView, id);
            if (btnLoginPassword == null) {
                break missingId;
            }

            id = R.id.btn_login_sms;
            Button btnLoginSms = ViewBindings.findChildViewById(rootView, id);
            if (btnLoginSms == null) {
                break missingId;
            }

            id = R.id.btn_one_click_login;
            Button btnOneClickLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnOneClickLogin == null) {
                break missingId;
            }

            id = R.id.btn_send_code;
            Button btnSendCode = ViewBindings.findChildViewById(rootView, id);
            if (btnSendCode == null) {
                break missingId;
            }

            id = R.id.btn_wechat_login;
            Button btnWechatLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnWechatLogin == null) {
                break missingId;
            }

            // From here the results are assigned to EditText. A view with one of these ids but an
            // incompatible type fails with ClassCastException at the assignment, not through the
            // missing-id path.
            id = R.id.et_password;
            EditText etPassword = ViewBindings.findChildViewById(rootView, id);
            if (etPassword == null) {
                break missingId;
            }

            id = R.id.et_phone;
            EditText etPhone = ViewBindings.findChildViewById(rootView, id);
            if (etPhone == null) {
                break missingId;
            }

            id = R.id.et_sms_code;
            EditText etSmsCode = ViewBindings.findChildViewById(rootView, id);
            if (etSmsCode == null) {
                break missingId;
            }

            id = R.id.et_username;
            EditText etUsername = ViewBindings.findChildViewById(rootView, id);
            if (etUsername == null) {
                break missingId;
            }

            // The ScrollView cast fails with ClassCastException if bind is handed a root of
            // another type.
            return new ActivityLoginBinding((ScrollView) rootView, btnLoginPassword, btnLoginSms, btnOneClickLogin, btnSendCode, btnWechatLogin, etPassword, etPhone, etSmsCode, etUsername);
        }
        // For example, a layout missing only et_sms_code passes the first seven lookups and
        // arrives here with id set to R.id.et_sms_code, so the message ends in that resource's
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
