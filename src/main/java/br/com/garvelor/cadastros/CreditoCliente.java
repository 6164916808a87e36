/*
 * Credit record that links an id and a client id to a float amount.
 */
package br.com.garvelor.cadastros;


public class CreditoCliente {

	private int id_cliente;
	private int id;
	/**
	 * Accessed as getValorCredito/setValorCredito, and the client id likewise as
	 * getCliente/setCliente.
	 */
	private float valor;

	public int getCliente() {
		return id_cliente;
	}

	public void setCliente(int id_cliente) {
		this.id_cliente = id_cliente;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getValorCredito() {
		return valor;
	}

	public void setValorCredito(float valor) {
		this.valor = valor;
	}

}
