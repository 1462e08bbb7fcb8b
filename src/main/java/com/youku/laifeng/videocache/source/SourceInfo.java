package com.youku.laifeng.videocache.source;

/**
 * What is known of a source: its url, its whole length in bytes (negative when unknown) and its
 * mime type.
 */
public class SourceInfo {

    public final String url;
    public final long length;
    public final String mime;

    public SourceInfo(String url, long length, String mime) {
        this.url = url;
        this.length = length;
        this.mime = mime;
    }
}
