/*
 * Response bean for the privacy agreement check. It holds a code, a message and a data object; the
 * data's privacy entry gives the agreement's version, archive address, and message title and
 * content. Unlike the other models it does not extend Entry. Its toString methods nest, so
 * printing the top object shows the whole tree.
 */
package cn.com.obrafen.model;

/**
 * 隐私协议版本信息
 */
public class UserPrivacyEntry {
    private int code;
    private String msg = "";
    /**
     * Starts null, unlike msg, so getData returns null when the data is absent.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * msg can be set but has no getter; it appears only in toString.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // A null data prints as the text null, because string concatenation turns a null reference
        // into that word.
        return "UserPrivacyEntry{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }

    public static class DataBean {
        private PrivacyBean privacy;

        public PrivacyBean getPrivacy() {
            return privacy;
        }

        public void setPrivacy(PrivacyBean privacy) {
            this.privacy = privacy;
        }

        @Override
        public String toString() {
            return "{privacy=" + privacy + "}";
        }

        public static class PrivacyBean {
            private int version;
            // 协议页面压缩包地址
            private String zip = "";
            /**
             * Null when the response has no message object; toString then prints null for it.
             */
            private MessageBean message;

            public int getVersion() {
                return version;
            }

            public void setVersion(int version) {
                this.version = version;
            }

            public String getZip() {
                return zip;
            }

            public void setZip(String zip) {
                this.zip = zip;
            }

            public MessageBean getMessage() {
                return message;
            }

            public void setMessage(MessageBean message) {
                this.message = message;
            }

            @Override
            public String toString() {
                return "{version=" + version + ", zip=" + zip + ", message=" + message + "}";
            }

            public static class MessageBean {
                private String title = "";
                private String content = "";

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                @Override
                public String toString() {
                    return "{title=" + title + ", content=" + content + "}";
                }
            }
        }
    }
}
