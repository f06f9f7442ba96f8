package cn.com.obrafen.ziwu.common.base;

import cn.com.obrafen.ziwu.MyApplication;

/**
 * The news version's Application chain (MyApplication → ViewsApplication → CommonApplication →
 * SlateApplication) sets up its statics before the live app's own setup runs.
 */
public class BaseApplication extends MyApplication {
}
