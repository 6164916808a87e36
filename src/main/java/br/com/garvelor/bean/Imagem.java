/*
 * A Serializable image record with four fields that are exposed through getters only; the class
 * declares no setters and no constructor.
 */
package br.com.garvelor.bean;

import java.io.Serializable;

public class Imagem implements Serializable{
	
	private int id;
	
	private int empresa;
	
	private int idProduto;
	
	private String imagem;
	
	public int getIdProduto() {
		return idProduto;
	}

	public String getImagem(){
		return  this.imagem;
	}
	
	public int getId() {
		return id;
	}
	
	public int getEmpresa() {
		return empresa;
	}

}
