/*
 * Holds one message record (subject, date, body, sender, numeric id and a seen marker), each
 * returned exactly as last set with no checks.
 */
package br.com.garvelor.bean;

import java.util.Date;

public class CadMensagensBean {

	private String assunto;
	private Date data;
	private String mensagem;
	/**
	 * The seen marker is a String rather than a boolean; which values mean seen is decided by the
	 * code that fills it.
	 */
	private String visto;
	private int id;
	private String remetente;

	public String getAssunto() {
		return assunto;
	}

	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getVisto() {
		return visto;
	}

	public void setVisto(String visto) {
		this.visto = visto;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRemetente() {
		return remetente;
	}

	public void setRemetente(String remetente) {
		this.remetente = remetente;
	}

}
