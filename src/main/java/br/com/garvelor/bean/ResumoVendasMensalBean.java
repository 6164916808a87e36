/*
 * Holds one month's sales summary: the month and year as numbers, a display name for the month,
 * and the summed value as a float.
 */
package br.com.garvelor.bean;


public class ResumoVendasMensalBean {

	private int mes;
	private int ano;
	private String nomeMes;
	/**
	 * A float keeps about seven significant digits, so large totals lose their cents.
	 */
	private float valor;

	public int getMes() {
		return mes;
	}

	public void setMes(int mes) {
		this.mes = mes;
	}

	public int getAno() {
		return ano;
	}

	public void setAno(int ano) {
		this.ano = ano;
	}

	public String getNomeMes() {
		return nomeMes;
	}

	public void setNomeMes(String nomeMes) {
		this.nomeMes = nomeMes;
	}

	public float getValor() {
		return valor;
	}

	public void setValor(float valor) {
		this.valor = valor;
	}

}
