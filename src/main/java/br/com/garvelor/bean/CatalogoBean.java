/*
 * Holds one catalogue entry: description, id, two separate picture strings and a viewed marker,
 * with no checks on any value.
 */
package br.com.garvelor.bean;


public class CatalogoBean {

	private String descricao;
	private int id;
	private String foto;
	private String imagem;
	private String visualizado;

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

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	/**
	 * This accessor pair reads and writes the field imagem, not foto, so getFoto and getFotoBase64
	 * return independent values.
	 */
	public String getFotoBase64() {
		return imagem;
	}

	public void setFotoBase64(String imagem) {
		this.imagem = imagem;
	}

	public String getVisualizado() {
		return visualizado;
	}

	public void setVisualizado(String visualizado) {
		this.visualizado = visualizado;
	}

}
