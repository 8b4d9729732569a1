/*
 * Shows one message's title and scrollable content; start passes the message as a Parcelable
 * ArticleInfo under the "message" key, and initAfterCreate reads it back.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model2.ArticleInfo;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;

public class MessageDetailActivity extends TitleBarActivity {

    TextView contentTv;

    ArticleInfo message;

    public static void start(boolean finishCurrent, ArticleInfo message) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("message", message);
        ActivityLauncher.getInstance()
                .launch(MessageDetailActivity.class, finishCurrent, bundle);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        contentTv=findView(contentTv,R.id.id_activity_message_detail_tv);
        // Lets long content scroll inside the TextView itself.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The content and title are set only if message was read before this method runs;
        // otherwise the content stays empty and the generic messages title is used.
        if (message != null) {
            contentTv.setText(message.getContent());
            setTitle(message.getTitle());
        } else {
            setTitle(getString(R.string.label_mine_fragment_message));
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        // getExtras needs the screen to have been opened with a bundle, as start does.
        message = getIntent().getExtras().getParcelable("message");
    }
}
