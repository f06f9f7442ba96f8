/*
 * Generic wrapper for every response: error carries the status fields and data carries the payload
 * of type T. Only getters exist, so app code here can read but not set these fields.
 */
package cn.com.obrafen.ziwu.common.base;

/**
 * 接口返回的外层: {"error":{"code","no","desc","msg"},"data":T}
 */
public class BaseModel<T> {
    private ErrorBean error;
    private T data;

    public ErrorBean getError() {
        return error;
    }

    public T getData() {
        return data;
    }

    public static class ErrorBean {
        /**
         * BaseObserver treats code 0, or no error object at all, as success. The no field is not
         * read there.
         */
        private int code;
        private int no;
        private String desc;
        private String msg;

        public int getCode() {
            return code;
        }

        public int getNo() {
            return no;
        }

        public String getDesc() {
            return desc;
        }

        public String getMsg() {
            return msg;
        }
    }
}
