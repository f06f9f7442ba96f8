package cn.com.drararel.model;

import java.io.Serializable;

/**
 * Base type of every model that the loaders hand to their callbacks. Entries travel in intents
 * and are cached, so they are serializable.
 */
public class Entry implements Serializable {
    private static final long serialVersionUID = 1L;
}
