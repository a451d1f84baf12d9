/*
 * Shows a bottom panel with the text from the "shareInfo" extra, sliding in on entry. Tapping
 * share sends that text as plain text through the system chooser. Every accepted tap, whether on
 * share, cancel or the backdrop, closes the page with the exit animation.
 */
package com.lz.localgamexjdhdzp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lz.localgamexjdhdzp.R;

/**
 * 分享面板，extra "shareInfo" 为分享文字，通过系统分享选择器发出
 */
public class ActivityShare extends BaseActivity implements View.OnClickListener {

    private String mStringShareInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // Null when the extra is absent; the panel then shows no text and the share intent carries
        // a null text extra.
        mStringShareInfo = getIntent().getStringExtra("shareInfo");
        ((TextView) findViewById(R.id.tv_share_text)).setText(mStringShareInfo);
        //点击面板外关闭
        findViewById(R.id.fl_share_page).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);

        //底部出现动画
        findViewById(R.id.ll_share_panel).startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_bottom_in));
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so that bottom_silent animates the page being returned to while
        // this one leaves with no animation.
        overridePendingTransition(R.anim.bottom_silent, 0);
    }

    @Override
    public void onClick(View v) {
        // Drops a second tap on the same view within 500 ms, so a double tap cannot open two
        // choosers or call finish twice.
        if (mAntiShake.check(v)) {
            return;
        }
        if (v.getId() == R.id.tv_share) {//分享
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, mStringShareInfo);
            startActivity(Intent.createChooser(intent, "分享"));
        }
        // Reached for share, cancel and the outer frame alike, so the chooser is started before
        // the panel closes.
        finish();
    }
}
