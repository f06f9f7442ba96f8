/*
 * Reformats a compact JSON string into multi-line text by scanning it one character at a time, and
 * separately decodes backslash escapes in a string. formatJson keeps a running indent depth. It
 * writes a newline plus one tab per level after each opening bracket and each comma, and before
 * each closing bracket; appendIndent writes the tabs. unescape does not depend on the formatter
 * and builds its output in a single left-to-right pass.
 */
package app.util;

public class JsonFormatter {

    //在缩进时添加缩进字符
   public static void appendIndent(StringBuilder sb, int indent) {
    // A zero or negative depth appends nothing, so a depth that falls below zero simply produces
    // no tabs.
    for (int i = 0; i < indent; i++) {
        sb.append('\t');
    }
   }

    public static String formatJson(String jsonStr) {

        //空值判断
    if (null == jsonStr || "".equals(jsonStr)) {
        return "";
    }
    //初始化变量
    StringBuilder sb = new StringBuilder();
       // 缩进深度
       int indentDepth = 0;
       // last holds the previous character so that a comma right after a backslash gets no line
       // break; '\0' means no character has been read yet.
       char last = '\0';
       char current;
        for (int i = 0; i < jsonStr.length(); i++) {
        //获取当前字符
        current = jsonStr.charAt(i);
        // Example: {"a":1} becomes "{", newline, one tab, "a":1, newline, "}", while every other
        // character is copied unchanged.
        switch (current) {
            case '{':
            case '[':
                //添加当前字符
                sb.append(current);
                //添加换行符
                sb.append('\n');
                //缩进深度加1
                indentDepth++;
                //添加缩进字符
                appendIndent(sb, indentDepth);
                break;
            // The newline and tabs are written before the closing character, at the reduced depth,
            // so it lines up with the line that holds its opening bracket.
            case '}':
            case ']':
                //添加换行符
                sb.append('\n');
                //缩进深度减1
                indentDepth--;
                //添加缩进字符
                appendIndent(sb, indentDepth);
                //添加当前字符
                sb.append(current);

                break;
            case ',':
                //添加当前字符
                sb.append(current);
                //如果上一个字符不是'\\'
                if (last != '\\') {
                    //添加换行符
                    sb.append('\n');
                    //添加缩进字符
                    appendIndent(sb, indentDepth);
                }
                break;
            default:
                //添加当前字符
                sb.append(current);
        }

        last = current;
       }
        return sb.toString();
    }

    public static String unescape(String string) {
        int length = string.length();
        StringBuffer unescaped = new StringBuffer(length);

        for (int i = 0; i < length; ) {
            char ch = string.charAt(i++);
            if (ch == '\\') {
                char nextChar = string.charAt(i++);
                // Unicode escape?
                if (nextChar == 'u') {
                    int code = 0;
                    for (int pos = 0; pos < 4; ++pos) {
                        char hex = string.charAt(i++);
                        switch (hex) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                // Each hex digit shifts the code left four bits and adds its
                                // value; for 00e9 the code goes 0, 0, 14, then 14*16+9 = 233.
                                code = (code << 4) + hex - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                code = (code << 4) + 10 + hex - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                code = (code << 4) + 10 + hex - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                        }
                    }
                    unescaped.append((char) code);
                } else {
                    if (nextChar == 't') {
                        nextChar = '\t';
                    } else if (nextChar == 'r') {
                        nextChar = '\r';
                    } else if (nextChar == 'n') {
                        nextChar = '\n';
                    } else if (nextChar == 'f') {
                        nextChar = '\f';
                    }
                    // Escapes other than t, r, n and f drop the backslash and keep the next
                    // character, so a backslash followed by a quote yields just the quote.
                    unescaped.append(nextChar);
                }
            } else {
                unescaped.append(ch);
            }
        }   //  for loop

        return unescaped.toString();

    }
}
