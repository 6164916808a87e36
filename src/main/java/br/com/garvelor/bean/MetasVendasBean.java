/*
 * Holds one month's sales figure with its month number, month name and year.
 */
package br.com.garvelor.bean;


public class MetasVendasBean {

	private String nomeMes;
	private float vendas;
	private int ano;
	private int mes;

	public String getNomeMes() {
		return nomeMes;
	}

	public void setNomeMes(String nomeMes) {
		this.nomeMes = nomeMes;
	}

	/**
	 * getValor and setValor read and write the field vendas, a float.
	 */
	public float getValor() {
		return vendas;
	}

	public void setValor(float vendas) {
		this.vendas = vendas;
	}

	public int getAno() {
		return ano;
	}

	public void setAno(int ano) {
		this.ano = ano;
	}

	public int getMes() {
		return mes;
	}

	public void setMes(int mes) {
		this.mes = mes;
	}

}
