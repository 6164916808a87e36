/*
 * Size record with an id, a description, a sort position and a selection marker kept as a String.
 */
package br.com.garvelor.cadastros;


public class Tamanho {

	private String descricao;
	/**
	 * Exposed as getId/setId.
	 */
	private int id_tamanho;
	/**
	 * Integer position that is only stored here, since no method sorts by it.
	 */
	private int ordenar;
	private String selecionado;

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getId() {
		return id_tamanho;
	}

	public void setId(int id_tamanho) {
		this.id_tamanho = id_tamanho;
	}

	public int getOrdenar() {
		return ordenar;
	}

	public void setOrdenar(int ordenar) {
		this.ordenar = ordenar;
	}

	public String getSelecionado() {
		return selecionado;
	}

	public void setSelecionado(String selecionado) {
		this.selecionado = selecionado;
	}

}
