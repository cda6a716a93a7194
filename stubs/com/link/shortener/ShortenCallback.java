/*
 * Callback of the link shortener stand-in (LinkShortener): onStart when shortening begins,
 * onResult with the short link, or null when there is none, both on the main thread.
 */
package com.link.shortener;

public interface ShortenCallback {
    void onStart();

    void onResult(String shortLink);
}
