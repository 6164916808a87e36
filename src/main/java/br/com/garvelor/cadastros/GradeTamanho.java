/*
 * One cell of a product's size and color grid: the product, color and size ids with that cell's
 * stock count and sale price.
 */
package br.com.garvelor.cadastros;


public class GradeTamanho {

	/**
	 * The accessors drop the id_ prefix, so getCor, getProduto and getTamanho return these ids.
	 */
	private int id_cor;
	private int estoque;
	/**
	 * Read and written as getPreco/setPreco.
	 */
	private double preco_venda;
	private int id_produto;
	private int id_tamanho;

	public int getCor() {
		return id_cor;
	}

	public void setCor(int id_cor) {
		this.id_cor = id_cor;
	}

	public int getEstoque() {
		return estoque;
	}

	public void setEstoque(int estoque) {
		this.estoque = estoque;
	}

	public double getPreco() {
		return preco_venda;
	}

	public void setPreco(double preco_venda) {
		this.preco_venda = preco_venda;
	}

	public int getProduto() {
		return id_produto;
	}

	public void setProduto(int id_produto) {
		this.id_produto = id_produto;
	}

	public int getTamanho() {
		return id_tamanho;
	}

	public void setTamanho(int id_tamanho) {
		this.id_tamanho = id_tamanho;
	}

}
