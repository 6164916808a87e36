/*
 * Holds one change entry: the change text, a video link and the numbers idVersao and nitem. Every
 * field is a String or int, so the class serialises as it is inside ControleVersaoBanco's item
 * list.
 */
package br.com.garvelor.bean;

import java.io.Serializable;

public class ControleVersaoItem implements Serializable {

	private String alteracao;
	private String linkVideo;
	private int idVersao;
	private int nitem;

	public String getAlteracao() {
		return alteracao;
	}

	public void setAlteracao(String alteracao) {
		this.alteracao = alteracao;
	}

	public String getLinkVideo() {
		return linkVideo;
	}

	public void setLinkVideo(String linkVideo) {
		this.linkVideo = linkVideo;
	}

	public int getIdVersao() {
		return idVersao;
	}

	public void setIdVersao(int idVersao) {
		this.idVersao = idVersao;
	}

	public int getNitem() {
		return nitem;
	}

	public void setNitem(int nitem) {
		this.nitem = nitem;
	}

}
