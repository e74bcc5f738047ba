// Stand-in for the maker's base library com.anroid.base (not served): a receiver that registers itself with its
// own filter; Context.unregisterReceiver(receiver) undoes register.
package com.anroid.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class BaseReceiver extends BroadcastReceiver {
    protected abstract IntentFilter getIntentFilter();

    public void register(Context context) {
        context.registerReceiver(this, getIntentFilter());
    }
}
