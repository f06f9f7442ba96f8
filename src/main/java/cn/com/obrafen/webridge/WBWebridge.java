package cn.com.obrafen.webridge;

/**
 * JS与Java之间的桥: a page's command runs a Java method by name (InvokeMethod), and a method
 * that answers later takes an AsynExecuteCommandListener.
 */
public class WBWebridge {

    /**
     * 异步命令的结果
     */
    public interface AsynExecuteCommandListener {
        public void onExecuteResult(Object result);
    }
}
