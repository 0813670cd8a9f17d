/*
 * Single no-argument callback that implementers provide to react to a refresh.
 */
package com.cn.elrivel.myapplication.view;

/**
 * 设置监听的方法
 */
public interface OnRefreshListener {
	public void onRefresh();
}
