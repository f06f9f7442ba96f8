package cn.com.obrafen.ziwu.common.base;

import android.app.Application;

public class BaseApplication extends Application {
}
