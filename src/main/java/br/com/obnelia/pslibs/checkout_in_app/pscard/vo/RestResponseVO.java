package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import java.io.Serializable;

/**
 * Base of the server replies.
 */
public class RestResponseVO implements Serializable {
}
