/*
 * Parsed result class that declares no fields of its own beyond Entry.
 */
package cn.com.obrafen.model;

import cn.com.drararel.model.Entry;

/**
 * 各栏目最新文章id
 */
public class LastestArticleId extends Entry {
    private static final long serialVersionUID = 1L;
}
