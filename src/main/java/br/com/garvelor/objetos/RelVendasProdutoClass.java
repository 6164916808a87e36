/*
 * Holds one row of a sales-by-product report: product code and description, quantity, total and a
 * credit amount, with all the numbers as float. The values are only stored; nothing here sums or
 * derives them.
 */
package br.com.garvelor.objetos;


public class RelVendasProdutoClass {

	private float total;
	private float vl_credito;
	private int codProd;
	private String descricao;
	private float qtde;

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public float getVl_credito() {
		return vl_credito;
	}

	public void setVl_credito(float vl_credito) {
		this.vl_credito = vl_credito;
	}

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

	public float getQtde() {
		return qtde;
	}

	public void setQtde(float qtde) {
		this.qtde = qtde;
	}

}
