/*
 * Has a single constant, OK, matching the status string of OperationResult.SUCCESS.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo.helper;

public enum OperationResultStatus {
    OK
}
