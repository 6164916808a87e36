/*
 * Holds one set of configuration values as a mutable bean: server address and path, price table,
 * last import date, order number, seller, business line and the default product search mode. Every
 * field has a plain getter and setter with no checks, so whoever sets the bean decides its
 * validity. The only derived behaviour is that the business line reads as "O" when it was never
 * set.
 */
package br.com.garvelor.objetos;

import br.com.garvelor.enuns.E_PESQUISA_PRODUTO;

import java.util.Date;

public class ConfigBean {

	private int id;
	private String login;
	private String ip_servidor;
	private String path_servidor;
	private int tab_preco;
	private Date DT_ULT_IMPORTACAO;
	private int num_pedido;
	private int vendedor;
	/**
	 * Kept as a String rather than a boolean, so callers must compare its text themselves.
	 */
	private String usar_ip_servidor;
	private String ramoAtividade;
	/**
	 * May be null until set, because no default is applied here.
	 */
	private E_PESQUISA_PRODUTO padraoPesquisaProduto;




	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getLogin() {
		return login;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	public String getPath_servidor() {
		return path_servidor;
	}
	public void setPath_servidor(String path_servidor) {
		this.path_servidor = path_servidor;
	}
	public int getVendedor() {
		return vendedor;
	}
	public void setVendedor(int vendedor) {
		this.vendedor = vendedor;
	}
	public int getNum_pedido() {
		return num_pedido;
	}
	public void setNum_pedido(int num_pedido) {
		this.num_pedido = num_pedido;
	}
	public int getTab_preco() {
		return tab_preco;
	}
	public void setTab_preco(int tab_preco) {
		this.tab_preco = tab_preco;
	}
	public Date getDT_ULT_IMPORTACAO() {
		return DT_ULT_IMPORTACAO;
	}
	public void setDT_ULT_IMPORTACAO(Date dT_ULT_IMPORTACAO) {
		DT_ULT_IMPORTACAO = dT_ULT_IMPORTACAO;
	}
	public String getIp_servidor() {
		return ip_servidor;
	}
	public void setIp_servidor(String ip_servidor) {
		this.ip_servidor = ip_servidor;
	}
	public String getUsar_ip_servidor() {	
		return usar_ip_servidor;
	}
	public void setUsar_ip_servidor(String usar_ip_servidor) {
		this.usar_ip_servidor = usar_ip_servidor;
	}
	/**
	 * Returns "O" instead of null while the field is unset or was set to null, so callers can use
	 * the result without a null check.
	 */
	public String getRamoAtividade() {
		if(ramoAtividade == null){
			return "O";
		}
		return ramoAtividade;
	}
	public void setRamoAtividade(String ramoAtividade) {
		this.ramoAtividade = ramoAtividade;
	}
	public E_PESQUISA_PRODUTO getPadraoPesquisaProduto() {
		return padraoPesquisaProduto;
	}
	public void setPadraoPesquisaProduto(E_PESQUISA_PRODUTO padraoPesquisaProduto) {
		this.padraoPesquisaProduto = padraoPesquisaProduto;
	}


}
