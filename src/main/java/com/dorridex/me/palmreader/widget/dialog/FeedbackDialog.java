/*
 * Shows five feedback reasons as toggleable rows and sends their checked states to a stats
 * endpoint, together with encrypted device info. The constructor finds and wires the views, and
 * every tap goes through onClick, which flips a row's checkbox, cancels or submits. Cancel, back
 * and a successful submit each call the optional Finishable before dismissing, so the caller
 * learns the flow has ended. A failed submit only shows a toast and leaves the dialog open for
 * another try.
 */
package com.dorridex.me.palmreader.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.rate.Finishable;
import com.dorridex.me.palmreader.baseInfo.bean.Mobile;
import com.dorridex.me.palmreader.main.net.api.ApiService;
import com.dorridex.me.palmreader.main.net.client.RetrofitClient;
import com.dorridex.me.palmreader.main.net.crypto.DesCipher;
import com.dorridex.me.palmreader.main.result.bean.ResponseDTO;
import com.dorridex.me.palmreader.util.ScreenUtils;
import com.dorridex.me.palmreader.util.ToastUtils;
import com.dorridex.me.palmreader.baseInfo.EventTracker;
import com.dorridex.me.palmreader.widget.ContentDialog;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackDialog extends ContentDialog implements View.OnClickListener {

    /**
     * One checkbox per reason row, in row order. Their states are the five booleans that get
     * submitted.
     */
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private CheckBox checkBox4;
    private CheckBox checkBox5;

    /**
     * Null when the dialog is built with the one-argument constructor. Every use checks for null.
     */
    private Finishable finishCallback;

    public FeedbackDialog(Context context, Finishable finishCallback) {

        // Delegating keeps the view setup in one place. The callback is assigned only after that
        // setup returns, which works because nothing there reads it.
        this(context);
        this.finishCallback = finishCallback;
    }

    @Override
    protected void initViews() {

        // Only outside touches are blocked here; the view lookups and listener wiring live in the
        // constructor.
        setCanceledOnTouchOutside(false);
    }

    public FeedbackDialog(Context context) {
        super(context);

        ConstraintLayout layout = findViewById(R.id.dialog_all);
        int width =  ScreenUtils.getScreenWidth(context);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        // Width is the screen width minus 20dp, in pixels. The cast needs the root's parent to be
        // a FrameLayout.
        params.width = width - ScreenUtils.dpToPx(context, 20.0f);

        RelativeLayout item1, item2, item3, item4, item5;
        item1 = findViewById(R.id.feedback_item1);
        item2 = findViewById(R.id.feedback_item2);
        item3 = findViewById(R.id.feedback_item3);
        item4 = findViewById(R.id.feedback_item4);
        item5 = findViewById(R.id.feedback_item5);

        TextView contentView1, contentView2, contentView3, contentView4, contentView5;
        // Every row uses the same child ids, so each lookup is scoped to its row to get that row's
        // own content view and checkbox.
        contentView1 = item1.findViewById(R.id.content);
        contentView2 = item2.findViewById(R.id.content);
        contentView3 = item3.findViewById(R.id.content);
        contentView4 = item4.findViewById(R.id.content);
        contentView5 = item5.findViewById(R.id.content);

        checkBox1 = item1.findViewById(R.id.checkbox);
        checkBox2 = item2.findViewById(R.id.checkbox);
        checkBox3 = item3.findViewById(R.id.checkbox);
        checkBox4 = item4.findViewById(R.id.checkbox);
        checkBox5 = item5.findViewById(R.id.checkbox);

        contentView1.setText(R.string.rate_feedback_sub_content1);
        contentView2.setText(R.string.rate_feedback_sub_content2);
        contentView3.setText(R.string.rate_feedback_sub_content3);
        contentView4.setText(R.string.rate_feedback_sub_content4);
        contentView5.setText(R.string.rate_feedback_sub_content5);

        // The listener goes on the rows rather than the checkboxes, so a tap anywhere on a row
        // toggles its box through onClick.
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        item4.setOnClickListener(this);
        item5.setOnClickListener(this);

        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_submit).setOnClickListener(this);
    }

    private void submitFeedback() {

        // A new service proxy is created on each submit; nothing is kept between calls.
        ApiService apiService = RetrofitClient.getStatRetrofit().create(ApiService.class);

        // Device info is serialized to JSON and encrypted with DesCipher. The five flags are then
        // sent in row order, from item1 to item5.
        Mobile mobile = EventTracker.getInstance().getMobile();
        Gson gson = new Gson();
        String data = gson.toJson(mobile);
        String encryptedMobile = DesCipher.encrypt(data);

        // enqueue runs the request in the background. On Android, Retrofit delivers these
        // callbacks on the main thread, so they can show toasts and dismiss the dialog.
        apiService.submitUnlikeFeedback(encryptedMobile, checkBox1.isChecked(), checkBox2.isChecked(),
                checkBox3.isChecked(), checkBox4.isChecked(), checkBox5.isChecked()).enqueue(new Callback<ResponseDTO>() {
            @Override
            public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {

                // An HTTP error status saved nothing, so it is told as a failure.
                if (!response.isSuccessful()) {
                    ToastUtils.showText(getContext().getString(R.string.feedback_no_word_tips));
                    return;
                }

                // Success path: notify the caller, close the dialog, then confirm with a toast.
                if(finishCallback != null) {
                    finishCallback.finish();
                }

                dismiss();
                ToastUtils.showText(getContext().getString(R.string.feedback_submit_succ_tips));
            }

            @Override
            public void onFailure(Call<ResponseDTO> call, Throwable t) {
                // A network or conversion failure shows the same tip as an HTTP error. The dialog
                // stays open, and the checked boxes are kept for a resubmit.
                ToastUtils.showText(getContext().getString(R.string.feedback_no_word_tips));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rate_feedback;
    }

    @Override
    public void onClick(View v) {

        // Only cancel and submit can end the dialog; the row cases just toggle state. For example,
        // tapping row 3 twice turns checkBox3 on and then off again.
        switch (v.getId()) {
            case R.id.dialog_cancel: {
                if(finishCallback != null) {
                    finishCallback.finish();
                }
                dismiss();
            } break;
            case R.id.feedback_item1: {
                checkBox1.setChecked(!checkBox1.isChecked());
            } break;
            case R.id.feedback_item2: {
                checkBox2.setChecked(!checkBox2.isChecked());
            } break;
            case R.id.feedback_item3: {
                checkBox3.setChecked(!checkBox3.isChecked());
            } break;
            case R.id.feedback_item4: {
                checkBox4.setChecked(!checkBox4.isChecked());
            } break;
            case R.id.feedback_item5: {
                checkBox5.setChecked(!checkBox5.isChecked());
            } break;
            case R.id.dialog_submit: {
                submitFeedback();
            } break;
            default:break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {

        // Back ends the flow the same way cancel does. Returning false without calling super skips
        // the default back handling, so this dismiss is the only close.
        if(keyCode == KeyEvent.KEYCODE_BACK) {

            if(finishCallback != null) {
                finishCallback.finish();
            }

            dismiss();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
