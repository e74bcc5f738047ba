// Stand-in for SwipeRecyclerView 1.2's SwipeMenuRecyclerView (not served): wraps the adapter so each row sits in a
// SwipeMenuLayout with the menus of the SwipeMenuCreator, and reports row and menu taps.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Each adapter given to setAdapter is wrapped so that counts, view types, binds and change notices
 * are passed through. When the creator fills either menu for a view type, the row is moved into a
 * SwipeMenuLayout next to both menu rows, and the holder's itemView is replaced by reflection so
 * RecyclerView lays out the wrapper. The creator and row-click listener are read only when rows
 * are created, so they must be set before that.
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    private SwipeMenuCreator mSwipeMenuCreator;
    private SwipeMenuItemClickListener mSwipeMenuItemClickListener;
    private SwipeItemClickListener mSwipeItemClickListener;

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mSwipeMenuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        mSwipeMenuItemClickListener = listener;
    }

    public void setSwipeItemClickListener(SwipeItemClickListener listener) {
        mSwipeItemClickListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(new Wrapper(adapter));
    }

    private LinearLayout menuView(SwipeMenu menu, SwipeMenuLayout layout, ViewHolder holder) {
        LinearLayout menuView = new LinearLayout(getContext());
        for (SwipeMenuItem item : menu.items) {
            View button = item.createView();
            button.setOnClickListener(v -> {
                if (mSwipeMenuItemClickListener != null) {
                    mSwipeMenuItemClickListener.onItemClick(new SwipeMenuBridge(layout), holder.getAdapterPosition());
                }
            });
            menuView.addView(button);
        }
        return menuView;
    }

    @SuppressWarnings("unchecked")
    private class Wrapper extends Adapter<ViewHolder> {
        private final Adapter mAdapter;

        Wrapper(Adapter adapter) {
            mAdapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition, toPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final ViewHolder holder = mAdapter.onCreateViewHolder(parent, viewType);
            View content = holder.itemView;
            if (mSwipeItemClickListener != null) {
                content.setOnClickListener(v -> mSwipeItemClickListener.onItemClick(v, holder.getAdapterPosition()));
            }
            if (mSwipeMenuCreator == null) return holder;
            SwipeMenu left = new SwipeMenu();
            SwipeMenu right = new SwipeMenu();
            mSwipeMenuCreator.onCreateMenu(left, right, viewType);
            if (left.items.isEmpty() && right.items.isEmpty()) return holder;

            SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext());
            layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layout.addView(menuView(left, layout, holder), menuParams);
            layout.addView(menuView(right, layout, holder), new FrameLayout.LayoutParams(menuParams));
            FrameLayout contentLayout = new FrameLayout(parent.getContext());
            contentLayout.addView(content);
            layout.addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            try {
                Field itemView = ViewHolder.class.getDeclaredField("itemView");
                itemView.setAccessible(true);
                itemView.set(holder, layout);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            // RecyclerView calls this three-argument overload, so a reused row that was left
            // swiped open is scrolled shut here before the wrapped adapter binds it.
            if (holder.itemView instanceof SwipeMenuLayout) holder.itemView.scrollTo(0, 0);
            mAdapter.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            mAdapter.onBindViewHolder(holder, position);
        }
    }
}
