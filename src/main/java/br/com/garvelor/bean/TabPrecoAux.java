/*
 * Pairs a price table code with its description.
 */
package br.com.garvelor.bean;


public class TabPrecoAux {

	private int codigo;
	private String descricao;

	/**
	 * Returns only the description, so widgets that render items through toString, such as an
	 * ArrayAdapter, show the name.
	 */
	@Override
	public String toString() {
		return descricao;
	}

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

}
