/*
 * Calls a public method by name through reflection, choosing the overload from the runtime classes
 * of the arguments.
 */
package cn.com.obrafen.webridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InvokeMethod {

  public static Object invokeMethod(Object scope, String methodName, Object[] params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

    // Stays null for a null or empty argument array, which makes getMethod look up a no-argument
    // method.
    Class[] paramTyps = null;
    Class scopeClass = scope.getClass();

    if (params != null && params.length != 0) {
      paramTyps =  new Class[params.length];
      int len = paramTyps.length;
      for (int i = 0; i < len; i++) {
        // Matching is exact on runtime classes: an Integer argument finds method(Integer) only,
        // not method(int) or method(Object), and a null element throws here.
        paramTyps[i] = params[i].getClass();

        // listener implementations are looked up by their listener interface
        if (params[i] instanceof WBWebridge.AsynExecuteCommandListener) {
            // Only the interfaces that the argument's own class implements directly are searched,
            // and the first whose name contains the text is used.
            Class[] inters = paramTyps[i].getInterfaces();
            if (inters != null && inters.length > 0) {
                for (Class inter : inters) {
                    if (inter.getName().contains("AsynExecuteCommandListener")) {
                        paramTyps[i] = inter;
                        break;
                    }
                }
            }
        }

      }
    }

    System.out.println("invokeMethod");
    Method method =  scopeClass.getMethod(methodName, paramTyps);
    Object object =  method.invoke(scope, params);
    return  object;
  }

}
