/*
 * Holds one image record: the text codigoImagem together with a product id, a company number and
 * its own id, all returned as set.
 */
package br.com.garvelor.bean;


public class ImageBase64 {

	private String codigoImagem;
	private int empresa;
	private int id;
	private int idProduto;

	public String getCodigoImagem() {
		return codigoImagem;
	}

	public void setCodigoImagem(String codigoImagem) {
		this.codigoImagem = codigoImagem;
	}

	public int getEmpresa() {
		return empresa;
	}

	public void setEmpresa(int empresa) {
		this.empresa = empresa;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(int idProduto) {
		this.idProduto = idProduto;
	}

}
