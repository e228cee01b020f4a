package com.obvevex.mtia.model.home.bean;

/**
 * 首页轮播图的一项（HomeInfo 的列表元素）。
 */
public class BannerInfo {
}
