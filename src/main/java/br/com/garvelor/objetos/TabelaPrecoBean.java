/*
 * Describes a price table: id, description, a percentage, how it is applied (tipoPercentual) and a
 * minimum piece count. The values are only stored.
 */
package br.com.garvelor.objetos;


public class TabelaPrecoBean {

	private String descricao;
	private int id;
	private double percentual;
	private int qtdMinPecas;
	private String tipoPercentual;

	/**
	 * Returns the description, so adapters that render items by toString, such as ArrayAdapter,
	 * show the table's name. It returns null when no description was set.
	 */
	@Override
	public String toString() {
		return descricao;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getPercentual() {
		return percentual;
	}

	public void setPercentual(double percentual) {
		this.percentual = percentual;
	}

	public int getQtdMinPecas() {
		return qtdMinPecas;
	}

	public void setQtdMinPecas(int qtdMinPecas) {
		this.qtdMinPecas = qtdMinPecas;
	}

	public String getTipoPercentual() {
		return tipoPercentual;
	}

	public void setTipoPercentual(String tipoPercentual) {
		this.tipoPercentual = tipoPercentual;
	}

}
