/*
 * Pairs a display message and an error message with an Evaluator that decides whether a value
 * meets a rule. Equality and hashing use only the display message.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.util;

public class Criteria<T> {

    private final String mMessage;

    private final String mErrorMessage;

    private final Evaluator<T> mComparator;

    public Criteria(String message, String errorMessage, Evaluator<T> comparator) {
        this.mMessage = message;
        this.mErrorMessage = errorMessage;
        this.mComparator = comparator;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public boolean isCriteriaMeet(T value) {
        return mComparator.eval(value);
    }

    @Override
    public boolean equals(Object o) {

        // Two criteria with the same message are equal even if their evaluators differ, so a set
        // or a duplicate check keeps only one of them.
        if (o instanceof Criteria) {
            return this.getMessage().equals(((Criteria)o).getMessage());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return mMessage == null ? 0 : mMessage.hashCode();
    }
}
