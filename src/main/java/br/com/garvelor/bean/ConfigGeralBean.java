/*
 * Holds general app settings as fields with getters and setters, plus a toString that prints a
 * subset of them. Some getters stand in a value when the field is null: the last import date
 * becomes the current time, and the import mode and cloud server become empty strings. Other
 * fields are returned as stored, so dtUltImportDupReceber and padraoPesquisaProduto can be null,
 * while primitive fields read 0 until they are set.
 */
package br.com.garvelor.bean;

import br.com.garvelor.enuns.E_PESQUISA_PRODUTO;

import java.util.Date;

public class ConfigGeralBean {

	//Configurações gerais
	
	private int id;
	private String login;
	private String path_servidor;
	private int vendedor;
	private int num_pedido;
	private Date DT_ULT_IMPORTACAO;
	private int lote;
	private int tab_preco;
	/**
	 * A boxed Double, so it can be null and a caller unboxing it into a double would fail;
	 * vl_minimo_parcela_boleto below is a primitive and reads 0.0 instead.
	 */
	private Double vl_minimo_pedido;
	private String PadraoPesquisaClientes;
	private String ramoAtividade;
	private String ipServidor;
	private double vl_minimo_parcela_boleto;
	private double metaVendas;
	private int prazoBloqueio;

	//Data da ultima importacao das duplicatas a receber
	private Date dtUltImportDupReceber;

	//Padrao de pesquisa de produtos preferido pelo usuario
	private E_PESQUISA_PRODUTO padraoPesquisaProduto;

	private String modoImportacao;
	
	//Servidor usado no modo de importacao pela nuvem
	private String ipServerNuvem;

	@Override
	public String toString() {
		// Prints only some settings. PadraoPesquisaClientes appears without a label, and the
		// dates, ramoAtividade, ipServidor, metaVendas, modoImportacao and ipServerNuvem are left
		// out.
		String retorno = "ID " + id + 
				" - Login " + login +
			    " - Path Servidor " + path_servidor +
			    " - Vendedor " + vendedor +
			    " - Num Pedido " + num_pedido +
				" - Lote " + lote + 
				" - Tab. Preço " + tab_preco + 
				" - Vl Minimo Pedido " + vl_minimo_pedido + 
				" - Vl Minimo Parcela Boleto " + vl_minimo_parcela_boleto +
				" - " + PadraoPesquisaClientes +
				" - Prazo Bloqueio " + prazoBloqueio;
				
		return retorno;
	}
	
	public double getVl_minimo_parcela_boleto() {
		return vl_minimo_parcela_boleto;
	}
	public void setVl_minimo_parcela_boleto(double vl_minimo_parcela_boleto) {
		this.vl_minimo_parcela_boleto = vl_minimo_parcela_boleto;
	}
	public Double getVl_minimo_pedido() {
		return vl_minimo_pedido;
	}
	public void setVl_minimo_pedido(Double vl_minimo_pedido) {
		this.vl_minimo_pedido = vl_minimo_pedido;
	}
	public int getLote() {
		return lote;
	}
	public void setLote(int lote) {
		this.lote = lote;
	}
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
	public Date getDT_ULT_IMPORTACAO() {
		// When no date is stored, a fresh Date of the current moment is returned; it is not saved
		// in the field, so two calls can return different times.
		if (DT_ULT_IMPORTACAO == null)
			return new Date();
		else
			return DT_ULT_IMPORTACAO;
	}
	public void setDT_ULT_IMPORTACAO(Date dT_ULT_IMPORTACAO) {
		DT_ULT_IMPORTACAO = dT_ULT_IMPORTACAO;
	}
	public int getTab_preco() {
		return tab_preco;
	}
	public void setTab_preco(int tab_preco) {
		this.tab_preco = tab_preco;
	}
	public String getPadraoPesquisaClientes() {
		return PadraoPesquisaClientes;
	}
	public void setPadraoPesquisaClientes(String padraoPesquisaClientes) {
		PadraoPesquisaClientes = padraoPesquisaClientes;
	}
	public String getRamoAtividade() {
		return ramoAtividade;
	}
	public void setRamoAtividade(String ramoAtividade) {
		this.ramoAtividade = ramoAtividade;
	}
	public String getIpServidor() {
		return ipServidor;
	}
	public void setIpServidor(String ipServidor) {
		this.ipServidor = ipServidor;
	}
	
	public double getMetaVendas() {
		return metaVendas;
	}
	public void setMetaVendas(double metaVendas) {
		this.metaVendas = metaVendas;
	}
	public String getModoImportacao() {
		
		// Null becomes "", so callers can compare the import mode without a null check.
		if (modoImportacao == null)
			return "";
		
		return modoImportacao;
	}
	public void setModoImportacao(String modoImportacao) {
		this.modoImportacao = modoImportacao;
	}
	
	public String getIpServerNuvem() {
		
		// Null becomes "", the same rule as getModoImportacao.
		if (this.ipServerNuvem == null)
			return "";
		else
			return ipServerNuvem;
	}
	public void setIpServerNuvem(String ipServerNuvem) {
		this.ipServerNuvem = ipServerNuvem;
	}
	public int getPrazoBloqueio() {
		return prazoBloqueio;
	}
	public void setPrazoBloqueio(int prazoBloqueio) {
		this.prazoBloqueio = prazoBloqueio;
	}
	public Date getDtUltImportDupReceber() {
		// No null default here, unlike getDT_ULT_IMPORTACAO, so this returns null until a date is
		// set.
		return dtUltImportDupReceber;
	}
	public void setDtUltImportDupReceber(Date dtUltImportDupReceber) {
		this.dtUltImportDupReceber = dtUltImportDupReceber;
	}

	public E_PESQUISA_PRODUTO getPadraoPesquisaProduto() {
		return padraoPesquisaProduto;
	}

	public void setPadraoPesquisaProduto(E_PESQUISA_PRODUTO padraoPesquisaProduto) {
		this.padraoPesquisaProduto = padraoPesquisaProduto;
	}
}
