/*
 * Summary of one order: its id, the client's id and name, the date as a String, a status, the
 * total value, and flags for sending and deletion.
 */
package br.com.garvelor.objetos;


public class DadosUltimoPedido {

	/**
	 * The date is kept as text, in whatever format the setter receives.
	 */
	private String data;
	/**
	 * Boolean read through getEnviar, while excluido uses isExcluido.
	 */
	private boolean enviar;
	private int id_pedido;
	private String nomeCliente;
	private String status;
	/**
	 * Order total as a double, read through getValorpedido.
	 */
	private double valorpedido;
	private boolean excluido;
	private int idCliente;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean getEnviar() {
		return enviar;
	}

	public void setEnviar(boolean enviar) {
		this.enviar = enviar;
	}

	public int getId_pedido() {
		return id_pedido;
	}

	public void setId_pedido(int id_pedido) {
		this.id_pedido = id_pedido;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public double getValorpedido() {
		return valorpedido;
	}

	public void setValorpedido(double valorpedido) {
		this.valorpedido = valorpedido;
	}

	public boolean isExcluido() {
		return excluido;
	}

	public void setExcluido(boolean excluido) {
		this.excluido = excluido;
	}

	public int getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

}
