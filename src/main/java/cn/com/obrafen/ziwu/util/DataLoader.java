package cn.com.obrafen.ziwu.util;

/**
 * 数据加载器：页面与图集适配器各持有一个，目前不参与加载。
 */
public class DataLoader {
}
