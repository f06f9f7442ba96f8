/*
 * Base for constant tokens whose execute returns a fresh plain Number with the same value.
 */
package cn.com.obrafen.views.rpn;

abstract class Constant extends Number {

    public Constant(Double value) {
        super(value);
    }

    public Constant(String value) {
        super(Double.parseDouble(value));
    }

    public Number execute() {
        return new Number(getValue());
    }
}
