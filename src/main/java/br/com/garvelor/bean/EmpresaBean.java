/*
 * Holds company settings: legal name, address parts, contact data, a photo gallery directory and
 * the discount settings. Every value is stored as set; this class enforces no limit.
 */
package br.com.garvelor.bean;


public class EmpresaBean {

	private int id;
	private String razao;
	private String bairro;
	/**
	 * A String rather than a boolean, so which values count as on is decided by the code that
	 * reads it.
	 */
	private String bloquearDescPorValor;
	/**
	 * cep and numero are Strings, so a value such as 0123 keeps its leading zero, which an int
	 * would lose.
	 */
	private String cep;
	private String cidade;
	private String dirGaleriaFotos;
	private String email;
	private String endereco;
	private String fone;
	private String numero;
	/**
	 * Only stored here; applying this limit is left to the callers.
	 */
	private float percentMaxDesconto;
	private String uf;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRazao() {
		return razao;
	}

	public void setRazao(String razao) {
		this.razao = razao;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getBloquearDescPorValor() {
		return bloquearDescPorValor;
	}

	public void setBloquearDescPorValor(String bloquearDescPorValor) {
		this.bloquearDescPorValor = bloquearDescPorValor;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getDirGaleriaFotos() {
		return dirGaleriaFotos;
	}

	public void setDirGaleriaFotos(String dirGaleriaFotos) {
		this.dirGaleriaFotos = dirGaleriaFotos;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getFone() {
		return fone;
	}

	public void setFone(String fone) {
		this.fone = fone;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public float getPercentMaxDesconto() {
		return percentMaxDesconto;
	}

	public void setPercentMaxDesconto(float percentMaxDesconto) {
		this.percentMaxDesconto = percentMaxDesconto;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

}
