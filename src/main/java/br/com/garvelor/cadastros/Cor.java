/*
 * Color record with an id, a description and a selection marker kept as a String, read and written
 * through plain accessors.
 */
package br.com.garvelor.cadastros;


public class Cor {

	private String descricao;
	/**
	 * Exposed as getId/setId, not under the field's own name.
	 */
	private int id_cor;
	private String selecionada;

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getId() {
		return id_cor;
	}

	public void setId(int id_cor) {
		this.id_cor = id_cor;
	}

	public String getSelecionada() {
		return selecionada;
	}

	public void setSelecionada(String selecionada) {
		this.selecionada = selecionada;
	}

}
