package cn.com.ralrinix.callback;

import cn.com.drararel.model.Entry;

/**
 * Result of a UserApi request, delivered on the main thread. The entry is the model the request
 * answers with, or null when the request failed or its answer could not be read.
 */
public interface EntryCallback {
    void onResult(Entry entry);
}
