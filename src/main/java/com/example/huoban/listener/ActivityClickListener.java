/*
 * Callback that gives the host activity a Uri; the login fragments cast their activity to it.
 */
package com.example.huoban.listener;

import android.net.Uri;

public interface ActivityClickListener {
    public void OnSetActivityListener(Uri uri);
}
