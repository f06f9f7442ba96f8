/*
 * Receives the parsed result of a data load as an Entry.
 */
package cn.com.obrafen.listener;

import cn.com.drararel.model.Entry;

/**
 * 数据加载回调
 */
public interface DataCallback {

    public void setData(Entry entry);
}
