package com.galnezo.intellect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.base.BaseActivity;
import com.galnezo.intellect.config.IntellectConfig;

import butterknife.BindView;

public class PopularScienceActivity extends BaseActivity {
    @BindView(R.id.tv_content)
    TextView tvContent;

    /**
     * PopularScienceActivity.newInstance(this, 0);
     * PopularScienceActivity.newInstance(this, 1);
     * PopularScienceActivity.newInstance(this, 2);
     *
     * @style 0   :  睡眠质量
     * @style 1   :  打呼噜
     * @style 2   :  心率
     * @style 3   :  呼吸频率
     */
    public static void newInstance(Activity context, int style) {
        // Taking an Activity rather than a plain Context lets startActivity run without
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(context, PopularScienceActivity.class);
        // The extra key "type" must match the key read in initData; if either side changes alone,
        // every page opens with no content set.
        intent.putExtra("type", style);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        // The saved state is ignored; the same layout is used on first launch and on recreation.
        return R.layout.activity_popular_science;
    }


    @Override
    protected void initData() {
        super.initData();
        // The default of -1 matches no case, so a launch without this extra leaves tvContent with
        // whatever the layout gives it.
        int type = getIntent().getIntExtra("type", -1);
        // Only styles 0 to 3 are handled; any other value falls through silently, leaving the text
        // view unchanged with no error.
        switch (type) {
            case 0:
                // Html.fromHtml collapses runs of ordinary whitespace and line breaks in the
                // source into single spaces, so indentation comes only from the &nbsp; entities
                // and line breaks only from the br tags.
                // setText replaces the view's text each time initData runs, so repeated calls do
                // not stack content.
                tvContent.setText(Html.fromHtml(IntellectConfig.SUMMARY_SLEEP_QUALITY));
                break;
            case 1:
                // Same markup pattern as style 0: each heading is followed by a br, and paragraphs
                // are indented with six &nbsp; entities.
                tvContent.setText(Html.fromHtml(IntellectConfig.SUMMARY_SNORE));
                break;
            case 2:
                // The numbered sub-items here are indented with two &nbsp; entities, and their
                // body text with six.
                tvContent.setText(Html.fromHtml(IntellectConfig.SUMMARY_HEART));
                break;
            case 3:
                tvContent.setText(Html.fromHtml(IntellectConfig.SUMMARY_BREATHE));
                break;
        }
    }
}
