package cn.com.obrafen.ziwu.state;

/**
 * 视野栏目页面状态
 */
public class ShiYeState {
}
