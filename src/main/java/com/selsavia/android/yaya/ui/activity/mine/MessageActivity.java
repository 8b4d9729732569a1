/*
 * Lists the user's messages: initViews sends user_relative_action code 129, and a status-1 reply
 * either fills the list or shows the empty text in place of it. A tapped message opens a screen
 * chosen by its type and target type, then is marked read both in the adapter and through
 * UserManager.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model2.ArticleInfo;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.adapter.item2.MessageAdapter;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.activity.common.other.WebActivity;
import com.selsavia.android.yaya.ui.activity.find.DongHuaDetailActivity;
import com.selsavia.android.yaya.ui.activity.find.TongYaoDetailActivity;
import com.selsavia.android.yaya.ui.activity.guanqia.GuanqiaPathActivity;
import com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.GuanqiaNewBudActivity;
import com.selsavia.android.yaya.ui.activity.newscene.SceneCardActivity;
import com.selsavia.android.yaya.ui.view.EmptyTextView;

import java.util.List;

public class MessageActivity extends TitleBarActivity {

    ListView messageList;

    EmptyTextView emptyView;

    MessageAdapter messageAdapter;

    public static void start(boolean finishPrevious) {
        ActivityLauncher.getInstance().launch(MessageActivity.class, finishPrevious);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitle(getString(R.string.label_mine_fragment_message));
        messageList = findView(messageList,R.id.id_activity_message_lv);
        emptyView = findView(emptyView,R.id.id_activity_message_tv);
        messageAdapter = new MessageAdapter(this);
        messageList.setAdapter(messageAdapter);
        // Sent once while the views are built; a reply whose status is not 1 changes no view.
        sendAction("user_relative_action", 129, 0L);

    }

    @Override
    public void onBusEvent(ApiResponse response) {
        if ("user_relative_action".equals(response.getAction())) {
            if (129 == response.getCode()) {
                if ((1 == response.getStatus())) {
                    List<ArticleInfo> messages = (List<ArticleInfo>) response.data;
                    if (messages != null && messages.size() > 0) {
                        messageAdapter.setItems(messages);
                        emptyView.setVisibility(View.GONE);
                        messageList.setVisibility(View.VISIBLE);
                    } else {
                        // An empty or null list shows the empty text and hides the list, so only
                        // one of the two views is ever visible after a status-1 reply.
                        emptyView.setText("暂无消息");
                        emptyView.setVisibility(View.VISIBLE);
                        messageList.setVisibility(View.GONE);
                    }
                }
            }
        }
        super.onBusEvent(response);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Type "0" opens MessageDetailActivity only when the message has no link; a
                // type-"0" message with a link, or any type outside 0 to 5, opens nothing but is
                // still marked read below. Types 1 to 3 pass getTargetId to their detail screens,
                // and type 4 passes getWebUrl.
                if ("0".equals(messageAdapter.getItem(position).getType()) && TextUtils.isEmpty(messageAdapter.getItem(position).getLink())) {
                    MessageDetailActivity.start(false, messageAdapter.getItem(position));
                } else if ("1".equals(messageAdapter.getItem(position).getType())) {
                    SceneCardActivity.start(false, messageAdapter.getItem(position).getTargetId());
                } else if ("2".equals(messageAdapter.getItem(position).getType())) {
                    DongHuaDetailActivity.start(false, messageAdapter.getItem(position).getTargetId());
                } else if ("3".equals(messageAdapter.getItem(position).getType())) {
                    TongYaoDetailActivity.start(false, messageAdapter.getItem(position).getTargetId());
                } else if ("4".equals(messageAdapter.getItem(position).getType())) {
                    WebActivity.start(false,messageAdapter.getItem(position).getWebUrl());
                } else if ("5".equals(messageAdapter.getItem(position).getType())) {
                    // Type 5 chooses by target type: "0" opens GuanqiaPathActivity, "1" or "2"
                    // opens GuanqiaNewBudActivity, and any other value opens nothing.
                    if ("0".equals(messageAdapter.getItem(position).getTargetType())) {
                        GuanqiaPathActivity.start(false,messageAdapter.getItem(position).getTargetId());
                    }else if("1".equals(messageAdapter.getItem(position).getTargetType()) || "2".equals(messageAdapter.getItem(position).getTargetType())){
                        GuanqiaNewBudActivity.start(false,messageAdapter.getItem(position).getTargetId());
                    }

                }

                // Every branch reaches this point. The local read flag plus notifyDataSetChanged
                // redraws the row, and the message id is also passed to
                // UserManager.markMessageRead.
                messageAdapter.getItem(position).setRead(true);
                messageAdapter.notifyDataSetChanged();
                UserManager.getInstance().markMessageRead(messageAdapter.getItem(position).getId());

            }
        });
    }
}
