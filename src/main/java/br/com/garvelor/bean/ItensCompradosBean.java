/*
 * Holds one purchased item line: product id and description, note, quantity, unit price, total,
 * current price and a selection flag.
 */
package br.com.garvelor.bean;


public class ItensCompradosBean {

	private String descricao;
	private int idProduto;
	private String obs;
	private double precoAtual;
	private double qtde;
	/**
	 * total is stored on its own, and setting qtde or unitario leaves it unchanged. A line with
	 * qtde 2 and unitario 5.0 keeps whatever total was last set rather than 10.0.
	 */
	private double total;
	private double unitario;
	/**
	 * Starts false, so new lines are unselected until setSelecionado(true).
	 */
	private boolean selecionado;

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(int idProduto) {
		this.idProduto = idProduto;
	}

	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	public double getPrecoAtual() {
		return precoAtual;
	}

	public void setPrecoAtual(double precoAtual) {
		this.precoAtual = precoAtual;
	}

	public double getQtde() {
		return qtde;
	}

	public void setQtde(double qtde) {
		this.qtde = qtde;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public double getUnitario() {
		return unitario;
	}

	public void setUnitario(double unitario) {
		this.unitario = unitario;
	}

	public boolean isSelecionado() {
		return selecionado;
	}

	public void setSelecionado(boolean selecionado) {
		this.selecionado = selecionado;
	}

}
