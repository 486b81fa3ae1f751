/*
 * Shows a feedback form and sends the typed text to the statistics server together with a
 * description of the device, then shows a toast with the outcome. initView sizes a spacer to the
 * status bar height and sets the title. A tap on submit passes non-empty text to submitFeedback,
 * which builds the request and enqueues it. The result arrives later in one of the two callbacks.
 */
package com.dorridex.me.palmreader.main.setting;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.base.BaseActivity;
import com.dorridex.me.palmreader.baseInfo.EventTracker;
import com.dorridex.me.palmreader.baseInfo.bean.ContentBean;
import com.dorridex.me.palmreader.baseInfo.bean.Mobile;
import com.dorridex.me.palmreader.main.net.api.ApiService;
import com.dorridex.me.palmreader.main.net.client.RetrofitClient;
import com.dorridex.me.palmreader.main.net.crypto.DesCipher;
import com.dorridex.me.palmreader.main.result.bean.ResponseDTO;
import com.dorridex.me.palmreader.util.ScreenUtils;
import com.dorridex.me.palmreader.util.StatusBarUtil;
import com.dorridex.me.palmreader.util.ToastUtils;
import com.dorridex.me.palmreader.widget.TitleBar;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.top_space)
    View mTopSpace;
    @BindView(R.id.et_content)
    EditText mEtContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        // With a transparent status bar the content draws beneath it, so the spacer below is
        // stretched to the status bar height to keep the title bar clear of the system icons.
        StatusBarUtil.setTransparent(this);
        setTheme(R.style.AppTheme);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        // The cast assumes the spacer's parent gives it margin layout params; any other params
        // type would throw ClassCastException here.
        ViewGroup.MarginLayoutParams lp= (ViewGroup.MarginLayoutParams) mTopSpace.getLayoutParams();
        lp.height=statusBarHeight;
        mTopSpace.setLayoutParams(lp);
        mTitleBar.setTitle(getResources().getString(R.string.setting_feedback));

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @OnClick(R.id.submit)
    void submit() {
        String content = mEtContent.getText().toString();
        // isEmpty rejects only a zero-length string, so text such as "   " is still sent; empty
        // input does nothing and shows no toast.
        if (!TextUtils.isEmpty(content)) {
            submitFeedback(content);
        }
    }

    private void submitFeedback(String content) {
        ApiService apiService = RetrofitClient.getStatRetrofit().create(ApiService.class);
        Mobile mobile = EventTracker.getInstance().getMobile();
        // The device description is turned into JSON and then encrypted before it goes into the
        // request, while the feedback text travels in a ContentBean; enqueue runs the call in the
        // background and on Android delivers the callback on the main thread.
        apiService.submitFeedback(DesCipher.encrypt(new Gson().toJson(mobile)), new ContentBean(content))
                .enqueue(new Callback<ResponseDTO>() {
                    @Override
                    public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                        // Retrofit calls onResponse for any HTTP reply, including error status
                        // codes, so a rejected feedback is told as not sent.
                        ToastUtils.showText(getString(response.isSuccessful()
                                ? R.string.feedback_submit_succ_tips : R.string.feedback_no_word_tips));
                    }

                    @Override
                    public void onFailure(Call<ResponseDTO> call, Throwable t) {
                        // onFailure covers network errors and failures while building the request
                        // or reading the reply; it shows the same not-sent message as an error
                        // status.
                        ToastUtils.showText(getString(R.string.feedback_no_word_tips));
                    }
                });
    }

}
