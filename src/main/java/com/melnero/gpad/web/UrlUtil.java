package com.melnero.gpad.web;

/**
 * Referer of a link tapped in a WebView: the address of the page it was tapped on.
 */
public final class UrlUtil {

    public static String buildReferer(String pageUrl) {
        return pageUrl;
    }
}
