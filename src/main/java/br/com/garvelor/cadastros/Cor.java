package br.com.garvelor.cadastros;


public class Cor {

	private String descricao;
	private int id;
	private String selecionada;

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

	public String getSelecionada() {
		return selecionada;
	}

	public void setSelecionada(String selecionada) {
		this.selecionada = selecionada;
	}

}
