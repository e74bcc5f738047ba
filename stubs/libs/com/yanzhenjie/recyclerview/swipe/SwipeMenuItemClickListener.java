// Stand-in for SwipeRecyclerView 1.2's SwipeMenuItemClickListener (not served): a tap on a menu button of the row at position.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int position);
}
