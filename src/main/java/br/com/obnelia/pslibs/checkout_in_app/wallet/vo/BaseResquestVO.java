package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

/**
 * Requisição da carteira que leva os dados do vendedor, como as do cartão (pscard).
 */
public class BaseResquestVO extends br.com.obnelia.pslibs.checkout_in_app.pscard.vo.BaseResquestVO {
}
