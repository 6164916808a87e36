/*
 * Plain holder of a route's id and description, with no behaviour beyond its getters and setters.
 */
package br.com.garvelor.bean;


public class RotaBean {

	private String descricao;
	private int id;

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
