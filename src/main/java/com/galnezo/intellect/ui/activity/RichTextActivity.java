/*
 * Shows one HTML text under a title taken from the title extra. The type extra picks the source: 0
 * is the user agreement, 1 the privacy policy, and 2 the getKmIntroduct content. initData branches
 * on mType, which initView reads, so it relies on initView having run first. Types 0 and 1 are
 * parsed and shown directly. Type 2 is parsed on a pool thread so its images can be downloaded,
 * and the result reaches the TextView through TextViewUpdateHandler. The loading dialog is kept in
 * mLoadingDialog so that setStateSuccess or onDestroy can dismiss it.
 */
package com.galnezo.intellect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.android.tu.loadingdialog.LoadingDailog;
import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity;
import com.galnezo.intellect.presenter.PolicyContentPresenter;
import com.galnezo.intellect.util.DialogUtils;
import com.galnezo.intellect.util.ThreadPoolUtils;
import com.galnezo.intellect.view.IPolicyContentView;
import com.ixlevik.titlelayoutlib.TitleBarLayout;
import com.vondear.rxtool.RxTool;
import com.vondear.rxtool.view.RxToast;

import java.io.InputStream;
import java.net.URL;

public class RichTextActivity extends BaseActivity<PolicyContentPresenter> implements IPolicyContentView {
    @BindView(R.id.title_layout)
    TitleBarLayout title_layout;
    @BindView(R.id.tv_content)
    TextView tv_content;

    /**
     * Must be 0, 1 or 2 to select content. Any other value makes initData load nothing.
     */
    private int mType;
    private String mTitle;
    private LoadingDailog mLoadingDialog;
    /**
     * Created on the main looper so that text parsed on a pool thread is set on the UI thread.
     */
    private TextViewUpdateHandler mTextViewUpdateHandler;

    @Override
    protected void initPresenter() {
        mPresenter = new PolicyContentPresenter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        title_layout.setTitle(mTitle);
        // A missing type extra defaults to 0, the user agreement.
        mType = intent.getIntExtra("type", 0);
        mTextViewUpdateHandler = new TextViewUpdateHandler(Looper.getMainLooper(), tv_content);
    }

    @Override
    protected void initData() {
        if(mType == 0){
            mPresenter.getUserAgreement();
        }else if(mType == 1){
            mPresenter.getPolicyContent();
        }else if(mType == 2){
            mPresenter.getKmIntroduct();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        title_layout.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_rich_text;
    }

    @Override
    public void fetchContentResult(boolean isSuccess, String content) {
        // On failure only a toast is shown, and the text view keeps whatever it already had.
        if(!isSuccess){
            RxToast.error("获取"+mTitle+"内容失败！");
            return;
        }
        if(mType != 2){
            // No image getter is passed here, so img tags are not downloaded for types 0 and 1.
            Spanned spanned = Html.fromHtml(content);
            tv_content.setText(spanned);
        }else {
            // Type 2 runs off the main thread because its image getter opens network streams,
            // which Android rejects on the main thread.
            ThreadPoolUtils.INST.execute(() -> {
                Spanned spanned = Html.fromHtml(content, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        // Each img src is fetched and decoded synchronously. Any failure is logged
                        // and returns null for that image.
                        try (InputStream in = new URL(source).openStream()) {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(RxTool.getContext().getResources(), bitmap);
                            //必须设置此代码，否则图片不显示 setBounds(left,top,right,bottom)
                            bitmapDrawable.setBounds(0, 0, bitmapDrawable.getMinimumWidth(), bitmapDrawable.getMinimumHeight());
                            return bitmapDrawable;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }, null);
                // what is set to 1, but handleMessage does not check it and treats every message
                // as text.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = spanned;
                mTextViewUpdateHandler.sendMessage(message);
            });

        }
    }

    @Override
    public void setStateLoading() {
        mLoadingDialog = DialogUtils.showLoadingDialog(this, "获取中...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here as well, so a dialog still showing when the screen closes does not stay
        // attached.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void setStateSuccess() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    public static void startActivity(Activity activity, String title, int type) {
        Intent intent = new Intent(activity, RichTextActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * Static, so it holds only the TextView and not the whole activity.
     */
    private static class TextViewUpdateHandler extends Handler {

        private TextView textView;

        public TextViewUpdateHandler(Looper looper, TextView textView) {
            super(looper);
            this.textView = textView;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a CharSequence, as the Spanned sent from fetchContentResult is.
            CharSequence text = (CharSequence) msg.obj;
            textView.setText(text);
        }
    }

}
