/*
 * Pairs a whole-number quantity with a double total, both stored as given.
 */
package br.com.garvelor.objetos;


public class TotalItemGrade {

	private int qtde;
	private double total;

	public int getQtde() {
		return qtde;
	}

	public void setQtde(int qtde) {
		this.qtde = qtde;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

}
