/*
 * One grid line of an order: the order id, the product id, a line number, and the chosen Cor and
 * Tamanho objects with quantity, unit value and total value. No method relates these values, so
 * valorTotal holds whatever was set and is not computed from qtde and valorUnitario.
 */
package br.com.garvelor.cadastros;


public class ItemGradePedido {

	/**
	 * Color and size are held as whole objects, while the product is only an int id.
	 */
	private Cor cor;
	private int idPedido;
	private int produto;
	private int qtde;
	private Tamanho tamanho;
	private double valorTotal;
	private double valorUnitario;
	/**
	 * Line number within the order, read and written through getnItem/setnItem.
	 */
	private int nItem;

	public Cor getCor() {
		return cor;
	}

	public void setCor(Cor cor) {
		this.cor = cor;
	}

	public int getIdPedido() {
		return idPedido;
	}

	public void setIdPedido(int idPedido) {
		this.idPedido = idPedido;
	}

	public int getProduto() {
		return produto;
	}

	public void setProduto(int produto) {
		this.produto = produto;
	}

	public int getQtde() {
		return qtde;
	}

	public void setQtde(int qtde) {
		this.qtde = qtde;
	}

	public Tamanho getTamanho() {
		return tamanho;
	}

	public void setTamanho(Tamanho tamanho) {
		this.tamanho = tamanho;
	}

	public double getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(double valorTotal) {
		this.valorTotal = valorTotal;
	}

	public double getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(double valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	public int getnItem() {
		return nItem;
	}

	public void setnItem(int nItem) {
		this.nItem = nItem;
	}

}
