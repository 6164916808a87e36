/*
 * Names the three fields a product search can match: code, description or reference.
 */
package br.com.garvelor.enuns;

public enum E_PESQUISA_PRODUTO {
	CODIGO, DESCRICAO, REFERENCIA
}
