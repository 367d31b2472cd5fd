package beltevex.wenhou.fudong;

import android.view.View;

/**
 * 刷新接口的定义。
 *
 */
public interface IPullToRefresh<T extends View> {

    /**
     * The header layout shown above the content while pulling down.
     */
    public LoadingLayout getHeaderLoadingLayout();

    /**
     * Returns the View this Layout wraps.
     *
     */
    public T getRefreshableView();

    /**
     * Call when a pull-down refresh has finished so the header can leave the refreshing state.
     */
    public void onPullDownRefreshComplete();

    /**
     * Text for the header's "last updated" line.
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * Set OnRefreshListener for PullToRefreshBase.
     *
     */
    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener listener);

    /**
     * Set Enabled state for pull down refresh.
     *
     */
    public void setPullRefreshEnabled(boolean pullRefreshEnabled);

    /**
     * Reports the flag set by setPullRefreshEnabled.
     */
    public boolean isPullRefreshEnabled();

}
