/*
 * Has no fields or methods; only its type carries any information.
 */
package cn.com.obrafen.ziwu.bean;

public class RefreshUserInfoEventBean {
}
