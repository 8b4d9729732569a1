/*
 * Builds page addresses by joining the fixed host, a section folder, the id as given and ".html".
 * For example, getSceneUrl("5") gives the host followed by "scene/5.html".
 */
package com.selsavia.android.yaya.domain.method;

/**
 * 文章、时光树和场景的网页地址
 */
public class WebUrls {

    /**
     * Ends with a slash, so each section path is appended without a leading one.
     */
    private static final String H5_HOST = "https://www.h5-host.example/yyh5/";

    /**
     * One page per article type and id, for example type 9 and id "3" give ".../article/9/3.html".
     */
    public static String getUrlByType(String id, int type) {
        return H5_HOST + "article/" + type + "/" + id + ".html";
    }

    public static String getArticleListUrl() {
        return H5_HOST + "article/list.html";
    }

    public static String getArticleUrl(String id) {
        return H5_HOST + "article/" + id + ".html";
    }

    public static String getTimeTreeUrl() {
        return H5_HOST + "timetree/index.html";
    }

    public static String getTimeTreeUrl(String id) {
        return H5_HOST + "timetree/" + id + ".html";
    }

    public static String getSceneUrl(String id) {
        return H5_HOST + "scene/" + id + ".html";
    }
}
