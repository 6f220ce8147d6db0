/*
 * Evaluates arithmetic text with a small recursive-descent parser. expr handles + and -, term
 * handles * and /, and number reads one signed decimal; all three advance the shared cursor pos.
 * conversion runs the parser once and checks that the whole string was consumed.
 */
package cn.telrilix.nyd.education;

/**
 * 计算器求值：支持 + - * / 和小数点，先乘除后加减，结果取整。
 * 例如 "7+5*2" 得 17，"7/2" 得 3。
 */
public class Calculator {
    private String exp;
    private int pos;

    private Calculator(String exp) {
        this.exp = exp;
    }

    /**
     * 表达式不完整（如 "3+"、""）或除以0时返回0
     */
    public static int conversion(String expression) {
        Calculator c = new Calculator(expression);
        try {
            double value = c.expr();
            // A pos short of the end means leftover text, e.g. "3)" stops at 1. Dividing by zero
            // gives Infinity for "7/0" and NaN for "0/0". All of these return 0.
            if (c.pos != expression.length() || Double.isNaN(value) || Double.isInfinite(value)) {
                return 0;
            }
            // The cast truncates toward zero, so "-7/2" = -3.5 gives -3.
            return (int) value;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // 加减
    private double expr() {
        double value = term();
        while (pos < exp.length() && (exp.charAt(pos) == '+' || exp.charAt(pos) == '-')) {
            char op = exp.charAt(pos++);
            double right = term();
            value = op == '+' ? value + right : value - right;
        }
        return value;
    }

    // 乘除
    private double term() {
        double value = number();
        while (pos < exp.length() && (exp.charAt(pos) == '*' || exp.charAt(pos) == '/')) {
            char op = exp.charAt(pos++);
            double right = number();
            value = op == '*' ? value * right : value / right;
        }
        return value;
    }

    // 数字，允许前面带负号，如 "-3"
    private double number() {
        boolean minus = false;
        // Only one leading minus is taken, so "3--2" is 3 minus -2, giving 5, while "--3" fails.
        if (pos < exp.length() && exp.charAt(pos) == '-') {
            minus = true;
            pos++;
        }
        int start = pos;
        while (pos < exp.length() && (Character.isDigit(exp.charAt(pos)) || exp.charAt(pos) == '.')) {
            pos++;
        }
        double value = Double.parseDouble(exp.substring(start, pos));
        return minus ? -value : value;
    }
}
