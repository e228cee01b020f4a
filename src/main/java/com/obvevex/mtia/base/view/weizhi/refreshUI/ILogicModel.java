/*
 * Holds two callback interfaces: one runs when a refresh is triggered and the other when loading
 * more is triggered.
 */
package com.obvevex.mtia.base.view.weizhi.refreshUI;

public class ILogicModel {
    //逻辑接口，当上拉加载更多或者下拉刷新时触发的逻辑
    /**
     * 上拉刷新实现逻辑
     */
    public interface refresh{
        public void refreshLogic();
    }

    /**
     * 下拉加载更多实现逻辑
     */
    public interface loadMore{
        public void loadMoreLogic();
    }
}
