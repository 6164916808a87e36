package br.com.obnelia.pslibs.checkout_in_app.register.util;

/**
 * Regra que aceita ou recusa um valor.
 */
public interface Evaluator<T> {

    boolean eval(T value);
}
