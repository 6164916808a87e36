/*
 * Holds contact and last-purchase data for one customer: phones, city with state, code, name and
 * last purchase date.
 */
package br.com.garvelor.bean;

import java.util.Date;

public class ClientesCompraInativoBean {

	private String celular;
	private String cidade_uf;
	private int id_cliente;
	private Date dt_ult_compra;
	private String fone;
	private String nome;

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	/**
	 * The accessor names differ from the fields behind them: getCidade and setCidade use
	 * cidade_uf, and getCodigo and setCodigo below use id_cliente.
	 */
	public String getCidade() {
		return cidade_uf;
	}

	public void setCidade(String cidade_uf) {
		this.cidade_uf = cidade_uf;
	}

	public int getCodigo() {
		return id_cliente;
	}

	public void setCodigo(int id_cliente) {
		this.id_cliente = id_cliente;
	}

	public Date getDt_ult_compra() {
		return dt_ult_compra;
	}

	public void setDt_ult_compra(Date dt_ult_compra) {
		this.dt_ult_compra = dt_ult_compra;
	}

	public String getFone() {
		return fone;
	}

	public void setFone(String fone) {
		this.fone = fone;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

}
