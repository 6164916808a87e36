/*
 * Represents a product chosen for an order, with price, quantity, line total, discount limit and
 * display data. The line total has no setter. Every call to setPreco or setQtd_selecionado
 * recomputes it from the current price and quantity, so it is correct after both have been set, in
 * either order. Other fields are plain stored values.
 */
package br.com.garvelor.objetos;

import br.com.garvelor.util.Util;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProdutosSelecionados  implements Serializable {

	private int id;
	private String descricao;
	private String unidade;
	private double preco;
	/**
	 * Stored separately from preco and never used when the line total is computed.
	 */
	private double preco_original;
	private String grade;
	private double qtd_selecionado;
	/**
	 * Derived value, written only by setPreco and setQtd_selecionado.
	 */
	private double total_item;
	private String obsItem;
	private double percentMaxDesc;
	/**
	 * Independent of total_item: it changes only through its own setter, not when price or
	 * quantity change.
	 */
	private double totalSelecionado;
	private double precoSelecionado;
	private String aplicacao;
	private String imprime;
	private boolean promocao;
	private String referencia;



	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public boolean isPromocao() {
		return promocao;
	}
	public void setPromocao(boolean promocao) {
		this.promocao = promocao;
	}
	public double getPreco_original() {
		return preco_original;
	}
	public void setPreco_original(double preco_original) {
		this.preco_original = preco_original;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getUnidade() {
		return unidade;
	}
	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}
	public double getPreco() {
		return preco;
	}
	/**
	 * Recomputes the total with the quantity already stored. If the quantity is not set yet, it is
	 * 0, so the total stays 0 until setQtd_selecionado runs.
	 */
	public void setPreco(double preco) {
		this.preco = preco;
		// The product goes to Util.arredondar with scale 2 and BigDecimal.ROUND_DOWN, which rounds
		// toward zero. For example, a quantity of 3 at 1.999 gives 5.997, which would become 5.99.
		total_item = Util.arredondar(qtd_selecionado * preco, 2, BigDecimal.ROUND_DOWN);
	}
	public double getQtd_selecionado() {
		return qtd_selecionado;
	}
	/**
	 * Mirrors setPreco: it recomputes the total with the current price and the same scale and
	 * rounding mode, so the final total is the same whichever setter runs last.
	 */
	public void setQtd_selecionado(double qtd_selecionado) {
		this.qtd_selecionado = qtd_selecionado;
		total_item = Util.arredondar(this.preco * qtd_selecionado, 2, BigDecimal.ROUND_DOWN);
	}
	public String getObsItem() {
		return obsItem;
	}
	public void setObsItem(String obsItem) {
		this.obsItem = obsItem;
	}
	public double getTotal_item() {
		return total_item;
	}

	public double getPercentMaxDesc() {
		return percentMaxDesc;
	}
	public void setPercentMaxDesc(double percentMaxDesc) {
		this.percentMaxDesc = percentMaxDesc;
	}

	public double getTotalSelecionado() {
		return totalSelecionado;
	}
	public void setTotalSelecionado(double totalSelecionado) {
		this.totalSelecionado = totalSelecionado;
	}
	public double getPrecoSelecionado() {
		return precoSelecionado;
	}
	public void setPrecoSelecionado(double precoSelecionado) {
		this.precoSelecionado = precoSelecionado;
	}
	/**
	 * Returns "" when the field is unset, so text built from it never contains "null".
	 */
	public String getAplicacao() {
		if(aplicacao == null){
			return "";
		}
		return aplicacao;
	}
	public void setAplicacao(String aplicacao) {
		this.aplicacao = aplicacao;
	}
	public String getImprime() {
		return imprime;
	}
	public void setImprime(String imprime) {
		this.imprime = imprime;
	}
	public String getReferencia() {
		return referencia;
	}
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}


}
