/*
 * Result of reporting a download count. success has no setter, so it is filled only by parsing.
 */
package cn.com.obrafen.model;

import cn.com.drararel.model.Entry;

/**
 * 下载统计上报结果
 */
public class Down extends Entry {
    private static final long serialVersionUID = 1L;
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
