/*
 * Carries one line of an order: product, quantity, unit price and total, description, order id,
 * item number, two separate note strings and a status. The fields are only stored and returned.
 * Nothing here computes total from qtd and unitario, so callers must keep the three consistent
 * themselves.
 */
package br.com.garvelor.objetos;


public class ItemPedidoAux {

	private int idProduto;
	private double qtd;
	private double total;
	private double unitario;
	private String descricao;
	private int idPedido;
	private int nitem;
	/**
	 * obsItem and observacao are independent fields, and setting one leaves the other unchanged.
	 */
	private String obsItem;
	private String observacao;
	private String status;

	public int getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(int idProduto) {
		this.idProduto = idProduto;
	}

	public double getQtd() {
		return qtd;
	}

	public void setQtd(double qtd) {
		this.qtd = qtd;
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

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getIdPedido() {
		return idPedido;
	}

	public void setIdPedido(int idPedido) {
		this.idPedido = idPedido;
	}

	public int getNitem() {
		return nitem;
	}

	public void setNitem(int nitem) {
		this.nitem = nitem;
	}

	public String getObsItem() {
		return obsItem;
	}

	public void setObsItem(String obsItem) {
		this.obsItem = obsItem;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
