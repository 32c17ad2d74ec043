// Stands in for XRecyclerView (com.jcodecraeer.xrecyclerview): a RecyclerView with refresh and load-more calls.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * The caller's adapter is wrapped with one footer item after its own items, so its positions stay
 * as they are (getAdapter() returns the wrapper). Refresh runs through refresh(); a pull gesture is
 * not followed. Load-more runs when the caller's last item is shown in a list longer than the
 * screen, once until loadMoreComplete().
 */
public class XRecyclerView extends RecyclerView {
    private static final int TYPE_FOOTER = -0x7ea1;
    private RecyclerView.Adapter<ViewHolder> adapter;
    private final Wrapper wrapper = new Wrapper();
    private LoadingListener listener;
    private View emptyView;
    private View footer;
    private CustomFooterViewCallBack footerCallBack;
    private final ProgressBar footerProgress;
    private final TextView footerText;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private final Runnable checkLoadMore = this::checkLoadMore;
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapper.notifyDataSetChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int start, int count, Object payload) {
            wrapper.notifyItemRangeChanged(start, count, payload);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            wrapper.notifyItemRangeInserted(start, count);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            wrapper.notifyItemRangeRemoved(start, count);
            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            wrapper.notifyDataSetChanged();
        }
    };

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        footerProgress = new ProgressBar(context);
        footerProgress.setLayoutParams(new LinearLayout.LayoutParams(pad * 3, pad * 3));
        footerText = new TextView(context);
        footerText.setText("正在加载...");
        footerText.setPadding(pad, pad, pad, pad);
        box.addView(footerProgress);
        box.addView(footerText);
        box.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer = box;
        showDefaultFooter(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        super.setAdapter(adapter == null ? null : wrapper);
        updateEmptyView();
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (loadingMoreEnabled == enabled) return;
        loadingMoreEnabled = enabled;
        wrapper.notifyDataSetChanged();
    }

    /** Every style draws as the platform spinner: there is no refresh header to draw in. */
    public void setRefreshProgressStyle(int style) {
    }

    /** Every style draws as the platform spinner. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /** Shown instead of this list while the caller's adapter has no items. */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /** Replaces the default footer; its looks are left to the callback. */
    public void setFootView(View view, CustomFooterViewCallBack callBack) {
        footer = view;
        footerCallBack = callBack;
        wrapper.notifyDataSetChanged();
    }

    /** What a pull gesture starts: onRefresh() when pull-refresh is on and no refresh is running. */
    public void refresh() {
        if (pullRefreshEnabled && listener != null && !refreshing) {
            refreshing = true;
            listener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
        if (footerCallBack != null) footerCallBack.onLoadMoreComplete(footer);
        else showDefaultFooter(false);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Posted: the listener may change the adapter, which a scroll callback must not.
        removeCallbacks(checkLoadMore);
        post(checkLoadMore);
    }

    private void checkLoadMore() {
        if (listener == null || !loadingMoreEnabled || loadingMore || refreshing || adapter == null) return;
        // Load-more only works here with a LinearLayoutManager, which includes GridLayoutManager
        // as its subclass. The library also finds the last visible item for a
        // StaggeredGridLayoutManager.
        if (!(getLayoutManager() instanceof LinearLayoutManager)) return;
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        int count = adapter.getItemCount();
        if (count > 0 && lm.findLastVisibleItemPosition() >= count - 1 && lm.getChildCount() < wrapper.getItemCount()) {
            loadingMore = true;
            if (footerCallBack != null) footerCallBack.onLoadingMore(footer);
            else showDefaultFooter(true);
            listener.onLoadMore();
        }
    }

    /** Hidden, the default footer measures zero high. */
    private void showDefaultFooter(boolean loading) {
        footerProgress.setVisibility(loading ? VISIBLE : GONE);
        footerText.setVisibility(loading ? VISIBLE : GONE);
    }

    private void updateEmptyView() {
        if (emptyView == null) return;
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    private class Wrapper extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position < adapter.getItemCount() ? adapter.getItemViewType(position) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) return adapter.onCreateViewHolder(parent, viewType);
            if (footer.getParent() != null) ((ViewGroup) footer.getParent()).removeView(footer);
            return new ViewHolder(footer) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < adapter.getItemCount()) adapter.onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (position < adapter.getItemCount()) adapter.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (holder.getItemViewType() != TYPE_FOOTER) adapter.onViewRecycled(holder);
        }
    }
}
