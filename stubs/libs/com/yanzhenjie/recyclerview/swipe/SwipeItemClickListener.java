// Stand-in for SwipeRecyclerView 1.2's SwipeItemClickListener (not served): a tap on a row's content.
package com.yanzhenjie.recyclerview.swipe;

import android.view.View;

public interface SwipeItemClickListener {
    void onItemClick(View itemView, int position);
}
