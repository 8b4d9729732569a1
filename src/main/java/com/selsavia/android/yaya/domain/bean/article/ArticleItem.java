package com.selsavia.android.yaya.domain.bean.article;

import com.selsavia.android.yaya.domain.model.video.VideoDetail;

/**
 * An article row (parent-child readings, daily answers, cases, scene articles). The server sends it
 * in the same fields as {@link VideoDetail}, whose getters it keeps.
 */
public class ArticleItem extends VideoDetail {
}
