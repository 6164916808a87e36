/*
 * Holds one open installment: issue and due dates, number, series, id and amount.
 */
package br.com.garvelor.bean;


public class DupEmAbertoBean {

	/**
	 * Both dates are kept as Strings in whatever format the caller supplies, so no date check or
	 * ordering happens here.
	 */
	private String dtEmissao;
	private String dtVencto;
	private int id;
	private int ndup;
	private String sdup;
	private float valor;

	public String getDtEmissao() {
		return dtEmissao;
	}

	public void setDtEmissao(String dtEmissao) {
		this.dtEmissao = dtEmissao;
	}

	public String getDtVencto() {
		return dtVencto;
	}

	public void setDtVencto(String dtVencto) {
		this.dtVencto = dtVencto;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNdup() {
		return ndup;
	}

	public void setNdup(int ndup) {
		this.ndup = ndup;
	}

	public String getSdup() {
		return sdup;
	}

	public void setSdup(String sdup) {
		this.sdup = sdup;
	}

	public float getValor() {
		return valor;
	}

	public void setValor(float valor) {
		this.valor = valor;
	}

}
