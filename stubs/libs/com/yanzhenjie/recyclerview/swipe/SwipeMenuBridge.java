// Stand-in for SwipeRecyclerView 1.2's SwipeMenuBridge (not served): lets a menu tap close its row's menu.
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {
    private final SwipeMenuLayout mLayout;

    SwipeMenuBridge(SwipeMenuLayout layout) {
        mLayout = layout;
    }

    public void closeMenu() {
        mLayout.smoothCloseMenu();
    }
}
