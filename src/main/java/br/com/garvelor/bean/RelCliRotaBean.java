/*
 * Holds one customer row: id, name, address, district, city, phone and outstanding debit, each
 * returned as last set.
 */
package br.com.garvelor.bean;


public class RelCliRotaBean {

	private String bairro;
	private String cidade;
	/**
	 * A float keeps about seven significant digits, so a debit of 123456.78 is stored as
	 * 123456.78125.
	 */
	private float debito;
	private String endereco;
	private String fone;
	private int id;
	private String nome;

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public float getDebito() {
		return debito;
	}

	public void setDebito(float debito) {
		this.debito = debito;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getFone() {
		return fone;
	}

	public void setFone(String fone) {
		this.fone = fone;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

}
