/*
 * Holds one instalment of an order: its number, its amount as a float and its due date kept as a
 * String, with no parsing or checks.
 */
package br.com.garvelor.objetos;


public class ParcelasPedido {

	private int ndup;
	private float valor;
	private String vencto;

	public int getNdup() {
		return ndup;
	}

	public void setNdup(int ndup) {
		this.ndup = ndup;
	}

	public float getValor() {
		return valor;
	}

	public void setValor(float valor) {
		this.valor = valor;
	}

	public String getVencto() {
		return vencto;
	}

	public void setVencto(String vencto) {
		this.vencto = vencto;
	}

}
