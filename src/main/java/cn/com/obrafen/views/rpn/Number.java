/*
 * Numeric token tagged "number" holding a Double; its matcher takes runs of digits and dots, and
 * the String constructor parses with parseDouble.
 */
package cn.com.obrafen.views.rpn;

public class Number extends Token {

    public Number(Double value) {
        super("number", value);
    }

    public Number(String value) {
        super("number", Double.parseDouble(value));
    }

    @Override
    public Double getValue() {
        return (Double) value;
    }

    static TokenMatcher getMatcher() {
        return new TokenMatcher("Number", "[\\d.]+");
    }
}
