/*
 * AdListView calls onLoadMore when a pull released past its threshold starts loading.
 */
package net.jalnedor.appdriver.sdk;

public interface LoadMoreListener {

		void onLoadMore();
}
