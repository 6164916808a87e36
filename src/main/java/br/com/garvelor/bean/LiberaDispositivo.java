/*
 * Holds one LiberaDispositivo record: company CNPJ and seller CPF as text, a hash string, seller
 * name, status text, and numeric ids for the record, the customer, the order and the seller. Every
 * value is stored and returned as set with no format check.
 */
package br.com.garvelor.bean;


public class LiberaDispositivo {

	/**
	 * CNPJ and CPF are Strings, so punctuation and leading zeros are kept exactly as given.
	 */
	private String cnpjEmpresa;
	private String cpfVendedor;
	private String hash;
	private int id;
	private int idClienteTi;
	private int idPedido;
	private int idVendedor;
	private String nomeVendedor;
	private String status;

	public String getCnpjEmpresa() {
		return cnpjEmpresa;
	}

	public void setCnpjEmpresa(String cnpjEmpresa) {
		this.cnpjEmpresa = cnpjEmpresa;
	}

	public String getCpfVendedor() {
		return cpfVendedor;
	}

	public void setCpfVendedor(String cpfVendedor) {
		this.cpfVendedor = cpfVendedor;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdClienteTi() {
		return idClienteTi;
	}

	public void setIdClienteTi(int idClienteTi) {
		this.idClienteTi = idClienteTi;
	}

	public int getIdPedido() {
		return idPedido;
	}

	public void setIdPedido(int idPedido) {
		this.idPedido = idPedido;
	}

	public int getIdVendedor() {
		return idVendedor;
	}

	public void setIdVendedor(int idVendedor) {
		this.idVendedor = idVendedor;
	}

	public String getNomeVendedor() {
		return nomeVendedor;
	}

	public void setNomeVendedor(String nomeVendedor) {
		this.nomeVendedor = nomeVendedor;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
