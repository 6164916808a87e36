/*
 * Carries a single seller id, with no other state or behaviour.
 */
package br.com.garvelor.bean;


public class VendEquipe {

	private int idVendedor;

	public int getIdVendedor() {
		return idVendedor;
	}

	public void setIdVendedor(int idVendedor) {
		this.idVendedor = idVendedor;
	}

}
