package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

/**
 * Endereço do CEP pesquisado: os mesmos campos da busca de CEP do cadastro.
 */
public class PostalCodeResponseVO extends br.com.obnelia.pslibs.checkout_in_app.register.vo.PostalCodeResponseVO {
}
