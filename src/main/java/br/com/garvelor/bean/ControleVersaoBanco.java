/*
 * Holds one version record: title, version text, seen marker, id and its list of change items.
 * Both this class and ControleVersaoItem implement Serializable, so a record can be serialised
 * together with its items.
 */
package br.com.garvelor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ControleVersaoBanco implements Serializable {

	/**
	 * Starts as an empty ArrayList, so getItems returns a list even before setItems runs. The
	 * getter hands out this same list, so adding to it changes the record.
	 */
	private List<ControleVersaoItem> items = new ArrayList<>();
	private String titulo;
	private String versao;
	private String visto;
	private int id;

	public List<ControleVersaoItem> getItems() {
		return items;
	}

	public void setItems(List<ControleVersaoItem> items) {
		this.items = items;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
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

}
