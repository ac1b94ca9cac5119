/*
 * Stand-in for the host platform's paged list: a ListView with a load-more footer. When its last
 * row comes into view it asks its OnLoadMoreListener for the next page and shows "loading" in the
 * footer until the caller reports the page with onLoadMoreComplete, or the end of the list with
 * onAllLoaded (the footer then shows the prompt text). A failed page leaves a footer that retries
 * when tapped. This stand-in has no pull-to-refresh header.
 */
package ctrip.base.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class CtripBottomRefreshListView extends ListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_FAILED = 2;
    private static final int STATE_ALL_LOADED = 3;

    private int state = STATE_IDLE;
    private OnLoadMoreListener onLoadMoreListener;
    private OnScrollListener callerScrollListener;
    private String promptText = "";
    private final TextView footerView;

    public CtripBottomRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footerView.setPadding(0, padding, 0, padding);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_FAILED) {
                    loadMore();
                }
            }
        });
        addFooterView(footerView, null, false);
        showState();
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (callerScrollListener != null) {
                    callerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (callerScrollListener != null) {
                    callerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
                if (state == STATE_IDLE && hasRows && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
    }

    /** The caller's listener gets every scroll event; the list keeps watching for its last row. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        callerScrollListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** This stand-in has no pull-to-refresh header; its callers turn pulling off. */
    public void setSupportPullToRefresh(boolean supportPullToRefresh) {
    }

    /** Text the footer shows once every page is loaded. */
    public void setPromptText(String promptText) {
        this.promptText = promptText;
        showState();
    }

    /** The page asked for has arrived (success) or failed to (a tap on the footer retries). */
    public void onLoadMoreComplete(boolean success) {
        state = success ? STATE_IDLE : STATE_FAILED;
        showState();
    }

    /** There is no further page: the footer shows the prompt text and no more pages are asked for. */
    public void onAllLoaded() {
        state = STATE_ALL_LOADED;
        showState();
    }

    private void loadMore() {
        if (onLoadMoreListener == null) {
            return;
        }
        state = STATE_LOADING;
        showState();
        // Asked outside the scroll/layout pass that noticed the last row.
        post(new Runnable() {
            @Override
            public void run() {
                onLoadMoreListener.onLoadMore();
            }
        });
    }

    private void showState() {
        switch (state) {
            case STATE_LOADING:
                footerView.setText("正在加载...");
                break;
            case STATE_FAILED:
                footerView.setText("加载失败，点击重试");
                break;
            case STATE_ALL_LOADED:
                footerView.setText(promptText);
                break;
            default:
                footerView.setText("");
                break;
        }
        footerView.setVisibility(footerView.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }
}
