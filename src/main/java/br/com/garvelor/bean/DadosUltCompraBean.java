/*
 * Holds last-purchase figures for one product and customer: product code and description, last
 * purchase date, quantity and value, days without buying, the quantity qtdComprar and several ids.
 * Every field is stored as given; nothing here derives one value from another.
 */
package br.com.garvelor.bean;

import java.util.Date;

public class DadosUltCompraBean {

	private String descProd;
	/**
	 * dias_sem_comprar is kept as set, not worked out from dt_ult_compra, so the two can disagree
	 * if only one is updated.
	 */
	private int dias_sem_comprar;
	private Date dt_ult_compra;
	private double qtdComprar;
	/**
	 * These quantity and value fields are float while qtdComprar is double. A float holds whole
	 * numbers exactly only up to 16,777,216, so 16,777,217 is stored as 16,777,216.
	 */
	private float qtd_ult_compra;
	private float valor_ult_compra;
	private int id;
	private int id_cliente;
	private int id_cliente_ti;
	private int id_vendedor;
	private int produto;
	private float qtd;

	public String getDescProd() {
		return descProd;
	}

	public void setDescProd(String descProd) {
		this.descProd = descProd;
	}

	public int getDias_sem_comprar() {
		return dias_sem_comprar;
	}

	public void setDias_sem_comprar(int dias_sem_comprar) {
		this.dias_sem_comprar = dias_sem_comprar;
	}

	public Date getDt_ult_compra() {
		return dt_ult_compra;
	}

	public void setDt_ult_compra(Date dt_ult_compra) {
		this.dt_ult_compra = dt_ult_compra;
	}

	public double getQtdComprar() {
		return qtdComprar;
	}

	public void setQtdComprar(double qtdComprar) {
		this.qtdComprar = qtdComprar;
	}

	public float getQtd_ult_compra() {
		return qtd_ult_compra;
	}

	public void setQtd_ult_compra(float qtd_ult_compra) {
		this.qtd_ult_compra = qtd_ult_compra;
	}

	public float getValor_ult_compra() {
		return valor_ult_compra;
	}

	public void setValor_ult_compra(float valor_ult_compra) {
		this.valor_ult_compra = valor_ult_compra;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId_cliente() {
		return id_cliente;
	}

	public void setId_cliente(int id_cliente) {
		this.id_cliente = id_cliente;
	}

	public int getId_cliente_ti() {
		return id_cliente_ti;
	}

	public void setId_cliente_ti(int id_cliente_ti) {
		this.id_cliente_ti = id_cliente_ti;
	}

	public int getId_vendedor() {
		return id_vendedor;
	}

	public void setId_vendedor(int id_vendedor) {
		this.id_vendedor = id_vendedor;
	}

	public int getProduto() {
		return produto;
	}

	public void setProduto(int produto) {
		this.produto = produto;
	}

	public float getQtd() {
		return qtd;
	}

	public void setQtd(float qtd) {
		this.qtd = qtd;
	}

}
