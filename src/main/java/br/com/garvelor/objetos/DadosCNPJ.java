/*
 * Result of a company registration lookup: name, trade name, CNPJ, address parts, phone and email,
 * plus status and message fields. Every value is a String, including cep, numero and cnpj, so
 * leading zeros and punctuation are kept exactly as received. The class only stores values, with
 * no parsing, formatting or validation.
 */
package br.com.garvelor.objetos;


public class DadosCNPJ {

	private String bairro;
	/**
	 * Kept as text, and no method here checks or formats it.
	 */
	private String cep;
	private String cidade;
	private String cnpj;
	private String email;
	private String logradouro;
	/**
	 * Sits beside the company data, together with status. Nothing in this class reads either of
	 * them to decide whether the other fields are filled.
	 */
	private String message;
	private String nome;
	private String nomeFantasia;
	private String numero;
	private String status;
	private String telefone;
	private String uf;

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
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

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getNomeFantasia() {
		return nomeFantasia;
	}

	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

}
