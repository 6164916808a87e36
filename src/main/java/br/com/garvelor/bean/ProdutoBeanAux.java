/*
 * Holds a reduced product view: id, description, reference, sale unit, sale price, physical stock
 * and two text markers, imprime and semEstoqueFiscal.
 */
package br.com.garvelor.bean;


public class ProdutoBeanAux {

	private String descricao;
	/**
	 * estoqueFisico is a double while precoV is a float, so the price keeps about seven
	 * significant digits: 1234567.89 stored in precoV comes back as 1234567.875.
	 */
	private double estoqueFisico;
	private int idProduto;
	/**
	 * imprime and semEstoqueFiscal are Strings, not booleans; the values they hold are set by the
	 * code that fills them.
	 */
	private String imprime;
	private float precoV;
	private String unidV;
	private String referencia;
	private String semEstoqueFiscal;

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public double getEstoqueFisico() {
		return estoqueFisico;
	}

	public void setEstoqueFisico(double estoqueFisico) {
		this.estoqueFisico = estoqueFisico;
	}

	public int getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(int idProduto) {
		this.idProduto = idProduto;
	}

	public String getImprime() {
		return imprime;
	}

	public void setImprime(String imprime) {
		this.imprime = imprime;
	}

	public float getPrecoV() {
		return precoV;
	}

	public void setPrecoV(float precoV) {
		this.precoV = precoV;
	}

	public String getUnidV() {
		return unidV;
	}

	public void setUnidV(String unidV) {
		this.unidV = unidV;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getSemEstoqueFiscal() {
		return semEstoqueFiscal;
	}

	public void setSemEstoqueFiscal(String semEstoqueFiscal) {
		this.semEstoqueFiscal = semEstoqueFiscal;
	}

}
