/*
 * Holds the image resource id and title of one main-menu entry, set in the constructor and
 * changeable through setters.
 */
package br.com.garvelor.vendas;

public class Item_Menu_Principal {

	private int IDimg; //id da imagem
	private String titulo; //descrição da tela
	
	public Item_Menu_Principal(int img, String titulo) {
		this.IDimg = img;
		this.titulo = titulo;
	}
	
	public int getImg() {
		return IDimg;
	}
	public void setImg(int img) {
		this.IDimg = img;
	}

	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
}
