/*
 * Last-in-first-out token stack backed by an ArrayList whose end is the top.
 */
package cn.com.obrafen.views.rpn;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
class CalcStack {
    private ArrayList<Token> buffer = new ArrayList<Token>();

    public boolean empty() {
        return buffer.isEmpty();
    }

    public Token peek() {
        int size = buffer.size();
        return size == 0 ? null : buffer.get(size - 1);
    }

    public Token pop() {
        // Unlike peek, popping an empty stack throws, because index -1 is out of range.
        int i = buffer.size() - 1;
        Token n = buffer.get(i);
        buffer.remove(i);
        return n;
    }

    /**
     * Pops count tokens into an array in push order, so stack [a,b,c] with pop(2) gives [b,c]. If
     * fewer tokens exist, nothing is popped and every slot stays null; popped tokens must be
     * Numbers for the cast.
     */
    public Number[] pop(int count) {
        Number[] result = new Number[count];
        if (count > buffer.size()) return result;
        for (int i = count - 1; i >= 0; i--) {
            result[i] = (Number) this.pop();
        }
        return result;
    }


    public void push(Token x) {
        buffer.add(x);
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
