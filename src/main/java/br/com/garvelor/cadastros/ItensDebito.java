/*
 * One line of a debit: the product code and description, a line number and an id, with quantity,
 * unit value and total value as doubles. The total is stored as given, and no method derives it.
 */
package br.com.garvelor.cadastros;


public class ItensDebito {

	private int codProd;
	private String descricao;
	private int id;
	/**
	 * The quantity is a double, so fractional amounts fit, unlike the int quantity of order grid
	 * lines.
	 */
	private double qtde;
	private double valorTotal;
	private double valorUnitario;
	private int nItem;

	public int getCodProd() {
		return codProd;
	}

	public void setCodProd(int codProd) {
		this.codProd = codProd;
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

	public double getQtde() {
		return qtde;
	}

	public void setQtde(double qtde) {
		this.qtde = qtde;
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
