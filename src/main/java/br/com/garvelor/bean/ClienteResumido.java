/*
 * Holds a customer's code and name in short form.
 */
package br.com.garvelor.bean;


public class ClienteResumido {

	private int codigo;
	private String nome;

	/**
	 * Joins both fields with " - ", so code 42 and name "Loja Centro" give "42 - Loja Centro"; a
	 * missing name prints as "null".
	 */
	@Override
	public String toString() {
		return codigo + " - " + nome;
	}

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

}
