/*
 * Holds a city's numeric id, name and state abbreviation, each returned as last set.
 */
package br.com.garvelor.bean;


public class CidadeBean {

	private int id;
	private String nome;
	private String uf;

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

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

}
