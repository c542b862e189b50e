package com.melnero.gpad.notice;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/** Splits the startup notice (2954): its first line is the title, the lines after it the text. */
public final class NoticeParser {

    private String title = "";
    private String text = "";

    public NoticeParser(Context context) {
    }

    public void setData(byte[] data) {
        String notice = new String(data, StandardCharsets.UTF_8);
        int end = notice.indexOf('\n');
        title = end < 0 ? "" : notice.substring(0, end);
        text = notice.substring(end + 1);
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
