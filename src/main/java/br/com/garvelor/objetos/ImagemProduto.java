/*
 * Holds one image of a product: the product id, an item number and the image's path, each as a
 * plain field with a getter and setter.
 */
package br.com.garvelor.objetos;


public class ImagemProduto {

	private int idProduto;
	private int nitem;
	private String pathImagem;

	public int getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(int idProduto) {
		this.idProduto = idProduto;
	}

	public int getNitem() {
		return nitem;
	}

	public void setNitem(int nitem) {
		this.nitem = nitem;
	}

	public String getPathImagem() {
		return pathImagem;
	}

	public void setPathImagem(String pathImagem) {
		this.pathImagem = pathImagem;
	}

}
