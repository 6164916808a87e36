/*
 * Holds the settings for sending e-mail: address, sender name, host, user, password, two port
 * numbers, an id and a secure-connection switch. None of them is validated.
 */
package br.com.garvelor.bean;


public class ConfigEmail {

	// Empty until set: the e-mail screen shows these through String.valueOf.
	private String enderecoEmail = "";
	/**
	 * host and usuario have no initial value and start as null, unlike the three String fields set
	 * to empty above and below.
	 */
	private String host;
	private int id;
	private String nomeRemetente = "";
	/**
	 * porta and portaSocket are stored independently and both start at 0 until set; nothing here
	 * ties one to the other or to conexaoSegura.
	 */
	private int porta;
	private int portaSocket;
	private String senha = "";
	private String usuario;
	private boolean conexaoSegura;

	public String getEnderecoEmail() {
		return enderecoEmail;
	}

	public void setEnderecoEmail(String enderecoEmail) {
		this.enderecoEmail = enderecoEmail;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNomeRemetente() {
		return nomeRemetente;
	}

	public void setNomeRemetente(String nomeRemetente) {
		this.nomeRemetente = nomeRemetente;
	}

	public int getPorta() {
		return porta;
	}

	public void setPorta(int porta) {
		this.porta = porta;
	}

	public int getPortaSocket() {
		return portaSocket;
	}

	public void setPortaSocket(int portaSocket) {
		this.portaSocket = portaSocket;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public boolean isConexaoSegura() {
		return conexaoSegura;
	}

	public void setConexaoSegura(boolean conexaoSegura) {
		this.conexaoSegura = conexaoSegura;
	}

}
