/*
 * Checks that GsonHelper's shared instance reads backend key names into beans and leaves fields
 * without Expose unset. It also checks that fromJson returns null instead of throwing on input
 * that does not parse.
 */
package com.selsavia.android.yaya.domain.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selsavia.android.yaya.domain.detail.Post;
import com.selsavia.android.yaya.domain.model2.SignInStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GsonHelperTest {

    @Test
    public void readsBackendFieldNamesIntoBean() {
        // The JSON holds both "signdays" and "signDays"; the getter is expected to return only the
        // "signdays" values, so "ignored" must not appear.
        SignInStatus status = GsonHelper.getInstance().fromJson(
                "{\"signdays\":[\"2026-12-01\",\"2026-12-02\"],\"todayget\":5,\"todaydate\":\"2026-12-02\","
                        + "\"tomorrow\":10,\"signed\":\"1\",\"signDays\":[\"ignored\"]}",
                SignInStatus.class);
        assertArrayEquals(new String[]{"2026-12-01", "2026-12-02"}, status.getSignDays());
        assertEquals(5, status.getTodayGet());
        assertEquals(10, status.getTomorrowReward());
        assertEquals("1", status.getSignedInfo());
    }

    @Test
    public void skipsFieldsWithoutExpose() {
        Post post = GsonHelper.getInstance().fromJson("{\"zan\":true,\"zancount\":3,\"imageList\":[\"a\"]}",
                Post.class);
        assertEquals(3, post.getLikeCount());
        assertNull(post.getImageList());
    }

    @Test
    public void badJsonGivesNull() {
        // The first input is a truncated object with a text where a number belongs, and the second
        // is not JSON; both must give null.
        assertNull(GsonHelper.getInstance().fromJson("{\"todayget\": \"five\"", SignInStatus.class));
        assertNull(GsonHelper.getInstance().fromJson("not json at all", SignInStatus.class));
    }
}
