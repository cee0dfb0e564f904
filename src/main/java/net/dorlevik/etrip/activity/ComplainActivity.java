/*
 * Shows the complaint centre screen, which has only a title and a back button, and marks itself
 * current in UiManager while in front.
 */
package net.dorlevik.etrip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.service.UiManager;

/**
 * 投诉中心页面
 */
@Deprecated
public class ComplainActivity extends BaseActivity {
    @ViewInject(R.id.title_back)
    private ImageView back;
    @ViewInject(R.id.title_top)
    private TextView topTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        topTitle.setText(R.string.complaint_title);

    }

    /**
     * Only the title back button is handled, and it closes the screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UiManager.getInstance().setCurActivityName(ActName.COMPLAIN);
    }
}
