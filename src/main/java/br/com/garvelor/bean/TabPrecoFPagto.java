/*
 * Links a payment form id to a price table id, so each instance stands for one pair of the two.
 */
package br.com.garvelor.bean;


public class TabPrecoFPagto {

	private int idFpagto;
	private int idTabPreco;

	public int getIdFpagto() {
		return idFpagto;
	}

	public void setIdFpagto(int idFpagto) {
		this.idFpagto = idFpagto;
	}

	public int getIdTabPreco() {
		return idTabPreco;
	}

	public void setIdTabPreco(int idTabPreco) {
		this.idTabPreco = idTabPreco;
	}

}
