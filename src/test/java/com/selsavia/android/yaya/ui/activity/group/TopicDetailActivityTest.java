/*
 * Tests TopicDetailActivity from two entry points: a banner on the group tab's article page, and
 * the start method with a topic id. The first test accepts whichever of the two topics the first
 * banner child opens, then checks that the screen shows that topic's post title and author and
 * holds exactly one post. The second test taps join while BackendStub's monitor holds the topic's
 * reply back, and expects the release popup to be showing anyway.
 */
package com.selsavia.android.yaya.ui.activity.group;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.signIn;
import static com.selsavia.android.yaya.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.ui.fragment.ArticleFragment;
import com.selsavia.android.yaya.ui.fragment.GroupTab;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    @Test
    public void aTopicBannerOpensTheTopicWithOnlyItsPosts() {
        BackendStub.start();
        ArticleFragment articles = GroupTab.page(GroupTab.open(), ArticleFragment.class);
        final ViewPager banner = ((MZBannerView<?>) articles.getView()
                .findViewById(R.id.id_head_article_banner)).getViewPager();
        // Banner children appear only after the banner data loads, so the click waits for at least
        // one of them.
        idleUntil(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();

        TopicDetailActivity topic = next(TopicDetailActivity.class);
        // the banner shows the stand-in's two topics, tp1 and tp2
        boolean first = "tp1".equals(topic.topicId);
        // This check passes only if the opened id is one of the two known topics.
        assertEquals(first ? "tp1" : "tp2", topic.topicId);
        final RecyclerView list = (RecyclerView) topic.findViewById(R.id.id_activity_topic_detail_rv);
        final String title = first ? "宝贝的第一句英语" : "亲子共读";
        final String author = first ? "乐乐妈妈" : "豆豆爸爸";
        idleUntil(() -> text(list).contains(title) && text(list).contains(author));
        // Exactly one post means the list holds only this topic's post.
        assertEquals(1, topic.tidings.size());
        assertEquals(first ? "p1" : "p2", topic.tidings.get(0).getId());
    }

    @Test
    public void joinTappedBeforeTheTopicHasLoadedOffersBothKindsOfPost() throws Exception {
        BackendStub stub = BackendStub.start();
        signIn(stub, "13800000143");
        TopicDetailActivity.start(false, "tp1");
        TopicDetailActivity topic;
        // holding the stand-in keeps the topic's reply back until the tap is done
        synchronized (stub) {
            topic = next(TopicDetailActivity.class);
            // A null topicInfo confirms that the tap comes before the topic has loaded.
            assertNull(topic.topicInfo);
            topic.joinButton.performClick();
        }
        // The popup is checked right after the monitor is released, without idling, so the tap
        // itself must have opened it.
        assertTrue(topic.releasePopup.isShowing());
    }
}
