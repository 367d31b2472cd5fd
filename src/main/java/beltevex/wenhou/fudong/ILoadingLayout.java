/*
 * Contract for a header loading view: callers set and read its State, pass it pull distances and
 * sizes, reset it, and query its content size, so a container can drive the header display.
 */
package beltevex.wenhou.fudong;

/**
 * 加载Layout的接口。
 *
 */
public interface ILoadingLayout {

    /**
     * 头部箭头动画的状态。
     *
     */
    public enum State {

        /**
         * 无状态。
         */
        NONE,

        /**
         * 恢复回原始状态
         */
        RESET,
        /**
         * 下拉中的状态。
         */
        PULL_TO_REFRESH,

        /**
         * 松开刷新的状态。
         */
        RELEASE_TO_REFRESH,

        /**
         * 刷新中的状态。
         */
        REFRESHING,

        /**
         * 开始动画的状态。
         */
        @Deprecated
        LOADING,

        /**
         * 没有更多数据了的状态。
         */
        NO_MORE_DATA,

    }

    /**
     * 设置头部箭头动画状态
     *
     */
    public void setState(State state);

    /**
     * 获取头部箭头动画状态
     *
     */
    public State getState();

    /**
     * Takes the current pull distance; its units and range are left to implementers.
     */
    public void onPull(float pullDistance);

    public void resetHeaderState();

    public void pullSize(float size);

    /**
     * 返回Header View的高度。
     *
     */
    public float getContentSize();

}
