/*
 * Version record with an id, a description and the list of DetalheVersao entries that describe its
 * changes.
 */
package br.com.garvelor.objetos;

import java.util.ArrayList;
import java.util.List;

public class ControleVersao {

	private int id;
	/**
	 * Starts as an empty ArrayList, so the getter returns a non-null list unless null is set. The
	 * setter stores the given list itself, not a copy.
	 */
	private List<DetalheVersao> listaAtualizacoes = new ArrayList<>();
	private String descricao;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<DetalheVersao> getListaAtualizacoes() {
		return listaAtualizacoes;
	}

	public void setListaAtualizacoes(List<DetalheVersao> listaAtualizacoes) {
		this.listaAtualizacoes = listaAtualizacoes;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

}
