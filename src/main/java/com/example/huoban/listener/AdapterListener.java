/*
 * Callback that hands a ListView to the implementer so it can set the list's adapter.
 */
package com.example.huoban.listener;

import android.widget.ListView;

public interface AdapterListener {
    void setAdapter(ListView actualListView);
}
