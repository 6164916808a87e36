/*
 * Holds one receivable installment: id, order id, customer, number and series, issue and due
 * dates, amount, amount paid and days late.
 */
package br.com.garvelor.bean;

import java.util.Date;

public class DupReceberBean {

	/**
	 * The Date fields keep the object passed in, and the getters return that same object, so
	 * changing it elsewhere changes this bean too.
	 */
	private Date dtvencto;
	private int id;
	private int id_pedido;
	private double valor;
	private int ndup;
	private String sdup;
	private int cliente;
	private Date dtemissao;
	/**
	 * val_pago and atraso are stored as given; nothing here compares val_pago with valor or
	 * computes atraso from dtvencto.
	 */
	private double val_pago;
	private int atraso;

	public Date getDtvencto() {
		return dtvencto;
	}

	public void setDtvencto(Date dtvencto) {
		this.dtvencto = dtvencto;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId_pedido() {
		return id_pedido;
	}

	public void setId_pedido(int id_pedido) {
		this.id_pedido = id_pedido;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	public int getNdup() {
		return ndup;
	}

	public void setNdup(int ndup) {
		this.ndup = ndup;
	}

	public String getSdup() {
		return sdup;
	}

	public void setSdup(String sdup) {
		this.sdup = sdup;
	}

	public int getCliente() {
		return cliente;
	}

	public void setCliente(int cliente) {
		this.cliente = cliente;
	}

	public Date getDtemissao() {
		return dtemissao;
	}

	public void setDtemissao(Date dtemissao) {
		this.dtemissao = dtemissao;
	}

	public double getVal_pago() {
		return val_pago;
	}

	public void setVal_pago(double val_pago) {
		this.val_pago = val_pago;
	}

	public int getAtraso() {
		return atraso;
	}

	public void setAtraso(int atraso) {
		this.atraso = atraso;
	}

}
