package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

/**
 * Corpo de erro do servidor da carteira: código e mensagem, como os do cartão (pscard).
 */
public class RestResponseVO extends br.com.obnelia.pslibs.checkout_in_app.pscard.vo.RestResponseVO {
}
