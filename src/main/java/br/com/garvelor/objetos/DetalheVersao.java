/*
 * One change note, atualizacao, tied by id_versao to the version it belongs to. ControleVersao
 * holds a list of these.
 */
package br.com.garvelor.objetos;


public class DetalheVersao {

	private String atualizacao;
	private int id_versao;

	public String getAtualizacao() {
		return atualizacao;
	}

	public void setAtualizacao(String atualizacao) {
		this.atualizacao = atualizacao;
	}

	public int getId_versao() {
		return id_versao;
	}

	public void setId_versao(int id_versao) {
		this.id_versao = id_versao;
	}

}
