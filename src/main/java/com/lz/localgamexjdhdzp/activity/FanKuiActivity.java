/*
 * Feedback screen where the user types a suggestion and posts it to a server. A TextWatcher keeps
 * a character counter up to date and switches the upload button between a faded look and a
 * full-colour look, depending on whether the trimmed text is empty. Tapping upload hides the
 * keyboard, checks the text and calls startUploadSugestion. That method sends a form POST through
 * HttpUtil, and mBooleanIsUpload blocks a second request while one is pending. The server message
 * is shown as a toast, and the screen closes only when the returned status is 0.
 */
package com.lz.localgamexjdhdzp.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexjdhdzp.utils.JsonUtil;
import com.lz.localgamexjdhdzp.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexjdhdzp.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

public class FanKuiActivity extends BaseActivity implements View.OnClickListener {

    private InputMethodManager mInputManager;
    private EditText mEditText;
    private TextView mTextLength;
    private TextView mTextUpload;
    /**
     * Set just before a request is sent and cleared in both the success and failure callbacks.
     */
    private boolean mBooleanIsUpload;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_f6f6f6));
        StatusBarUtils.setStatusBarFontColor(this, true);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mTextUpload = findViewById(R.id.tv_upload);
        mTextUpload.setOnClickListener(this);
        // The background must be a GradientDrawable or this cast throws; it is changed in place
        // rather than replaced.
        GradientDrawable drawable = (GradientDrawable) mTextUpload.getBackground();
        // These are the colours used at 269-270 with 0x80 alpha (about half opacity), so the
        // button starts in its faded state.
        drawable.setColor(Color.parseColor("#8014c0fc"));
        mTextUpload.setTextColor(Color.parseColor("#8008337E"));
        mTextUpload.setBackground(drawable);

        mTextLength = findViewById(R.id.tv_text_length);
        mTextLength.setText("0");
        mEditText = findViewById(R.id.et_fankui);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                if (TextUtils.isEmpty(value)) {
                    mTextLength.setText("0");

                } else {
                    // The counter shows the untrimmed length, so spaces count.
                    mTextLength.setText("" + value.length());
                }
                // The button colour follows the trimmed text, so whitespace-only input such as "
                // " shows a counter of 2 while the button stays faded.
                String valueTrim = value.trim();
                GradientDrawable drawable = (GradientDrawable) mTextUpload.getBackground();
                if (TextUtils.isEmpty(valueTrim)) {
                    drawable.setColor(Color.parseColor("#8014c0fc"));
                    mTextUpload.setTextColor(Color.parseColor("#8008337E"));

                } else {
                    drawable.setColor(Color.parseColor("#14c0fc"));
                    mTextUpload.setTextColor(Color.parseColor("#08337E"));
                }
                mTextUpload.setBackground(drawable);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.tv_upload) {
            if (null == mEditText) {
                return;
            }

            if (mInputManager == null) {
                mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            // The keyboard is hidden before validation, so it closes even when the text is empty.
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            String content = mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showShortToast(FanKuiActivity.this, "意见和建议不能为空");
                return;
            }
            startUploadSugestion(content);

        }
    }

    private void startUploadSugestion(String content) {
        // Repeats the empty check so the method rejects empty content whoever calls it.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(FanKuiActivity.this, "意见和建议不能为空");
            return;
        }
        // A tap made while a request is still pending is dropped silently.
        if (mBooleanIsUpload) {
            return;
        }

        mBooleanIsUpload = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "addFeedback");
        // The content is URL-encoded with the single-argument URLEncoder.encode, which uses the
        // platform default charset; the server's msg is URL-decoded the same way at 327.
        params.put("content", URLEncoder.encode(content));
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/com/feedback.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String data) throws Exception {
                // The flag is cleared before parsing, so a malformed response that throws still
                // lets the user retry.
                mBooleanIsUpload = false;
                JSONObject object = new JSONObject(data);
                // A missing status defaults to -1, so only an explicit 0 closes the screen; any
                // other status leaves the text in place after the toast.
                int status = JsonUtil.getIntInJson(object, "status", -1);
                String msg = JsonUtil.getStringInJson(object, "msg", "");
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShortToast(FanKuiActivity.this, URLDecoder.decode(msg));
                }
                if (status == 0) {
                    finish();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // On network failure only the flag is reset, with no message, so the user can tap
                // upload again.
                mBooleanIsUpload = false;
            }
        });
    }
}
