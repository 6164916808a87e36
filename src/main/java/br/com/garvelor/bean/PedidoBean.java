/*
 * Holds one order in full: customer details, dates, payment, discounts and surcharges, freight,
 * totals, status markers, its item list and its installment list. Every field is stored and
 * returned as set. Nothing here adds up items, derives totals or fills installments, so changing
 * the items leaves total_bruto, total_liquido and qtde_pecas as they were. Four Strings and both
 * lists start empty, while the other Strings and the Dates start null and the numbers start at 0.
 */
package br.com.garvelor.bean;

import br.com.garvelor.objetos.ParcelasPedido;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PedidoBean {

	private double acrescimo;
	private String celularCliente;
	private String cidadeUF;
	private int cliente;
	private int codigo_empresa;
	private String condParcelamento;
	private String cpfCnpj;
	/**
	 * data, horas and dtFaturamento are three separate Dates. Each keeps the object passed in, so
	 * its getter returns that same mutable instance.
	 */
	private Date data;
	private String descFpagto;
	private double desconto;
	private Date dtFaturamento;
	private String foneCliente;
	/**
	 * formaPagto and fpagto are two independent ints with separate accessors, so setting one
	 * leaves the other unchanged; descFpagto is text kept apart from both.
	 */
	private int formaPagto;
	private int fpagto;
	private Date horas;
	private int id_tab_preco;
	/**
	 * Starts as an empty ArrayList, so getItensPedidoBean returns a list before any setter runs.
	 * The getter hands out this live list, so adding to it changes the order, and
	 * setItensPedidoBean swaps in the caller's list without copying.
	 */
	private List<ItensPedidoBean> itensPedidoBean = new ArrayList<>();
	private int loteEnvio;
	private String nomeCliente;
	private int numNF;
	/**
	 * obs, prev_entrega, status and tipo_desconto start as "" rather than null, so reading them on
	 * a new order gives empty text. Calling a setter with null still stores null.
	 */
	private String obs = "";
	/**
	 * Like the item list, this starts empty, its getter returns the live list and its setter
	 * stores the given list as it is.
	 */
	private List<ParcelasPedido> parcelamento = new ArrayList<>();
	private String pedidoNovo;
	private String prev_entrega = "";
	private int qtde_pecas;
	private String status = "";
	private String tipo_desconto = "";
	/**
	 * The totals, desconto, acrescimo and vlFrete are doubles kept as given, so setting desconto
	 * or vlFrete leaves total_liquido unchanged until a caller sets it.
	 */
	private double total_bruto;
	private double total_liquido;
	private String vendaOnline;
	private int vendedor;
	private double vlFrete;
	/**
	 * Read and written through get_ID and set_ID.
	 */
	private int _ID;

	public double getAcrescimo() {
		return acrescimo;
	}

	public void setAcrescimo(double acrescimo) {
		this.acrescimo = acrescimo;
	}

	public String getCelularCliente() {
		return celularCliente;
	}

	public void setCelularCliente(String celularCliente) {
		this.celularCliente = celularCliente;
	}

	public String getCidadeUF() {
		return cidadeUF;
	}

	public void setCidadeUF(String cidadeUF) {
		this.cidadeUF = cidadeUF;
	}

	public int getCliente() {
		return cliente;
	}

	public void setCliente(int cliente) {
		this.cliente = cliente;
	}

	public int getCodigo_empresa() {
		return codigo_empresa;
	}

	public void setCodigo_empresa(int codigo_empresa) {
		this.codigo_empresa = codigo_empresa;
	}

	public String getCondParcelamento() {
		return condParcelamento;
	}

	public void setCondParcelamento(String condParcelamento) {
		this.condParcelamento = condParcelamento;
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getDescFpagto() {
		return descFpagto;
	}

	public void setDescFpagto(String descFpagto) {
		this.descFpagto = descFpagto;
	}

	public double getDesconto() {
		return desconto;
	}

	public void setDesconto(double desconto) {
		this.desconto = desconto;
	}

	public Date getDtFaturamento() {
		return dtFaturamento;
	}

	public void setDtFaturamento(Date dtFaturamento) {
		this.dtFaturamento = dtFaturamento;
	}

	public String getFoneCliente() {
		return foneCliente;
	}

	public void setFoneCliente(String foneCliente) {
		this.foneCliente = foneCliente;
	}

	public int getFormaPagto() {
		return formaPagto;
	}

	public void setFormaPagto(int formaPagto) {
		this.formaPagto = formaPagto;
	}

	public int getFpagto() {
		return fpagto;
	}

	public void setFpagto(int fpagto) {
		this.fpagto = fpagto;
	}

	public Date getHoras() {
		return horas;
	}

	public void setHoras(Date horas) {
		this.horas = horas;
	}

	public int getId_tab_preco() {
		return id_tab_preco;
	}

	public void setId_tab_preco(int id_tab_preco) {
		this.id_tab_preco = id_tab_preco;
	}

	public List<ItensPedidoBean> getItensPedidoBean() {
		return itensPedidoBean;
	}

	public void setItensPedidoBean(List<ItensPedidoBean> itensPedidoBean) {
		this.itensPedidoBean = itensPedidoBean;
	}

	public int getLoteEnvio() {
		return loteEnvio;
	}

	public void setLoteEnvio(int loteEnvio) {
		this.loteEnvio = loteEnvio;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public int getNumNF() {
		return numNF;
	}

	public void setNumNF(int numNF) {
		this.numNF = numNF;
	}

	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	public List<ParcelasPedido> getParcelamento() {
		return parcelamento;
	}

	public void setParcelamento(List<ParcelasPedido> parcelamento) {
		this.parcelamento = parcelamento;
	}

	public String getPedidoNovo() {
		return pedidoNovo;
	}

	public void setPedidoNovo(String pedidoNovo) {
		this.pedidoNovo = pedidoNovo;
	}

	public String getPrev_entrega() {
		return prev_entrega;
	}

	public void setPrev_entrega(String prev_entrega) {
		this.prev_entrega = prev_entrega;
	}

	public int getQtde_pecas() {
		return qtde_pecas;
	}

	public void setQtde_pecas(int qtde_pecas) {
		this.qtde_pecas = qtde_pecas;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTipo_desconto() {
		return tipo_desconto;
	}

	public void setTipo_desconto(String tipo_desconto) {
		this.tipo_desconto = tipo_desconto;
	}

	public double getTotal_bruto() {
		return total_bruto;
	}

	public void setTotal_bruto(double total_bruto) {
		this.total_bruto = total_bruto;
	}

	public double getTotal_liquido() {
		return total_liquido;
	}

	public void setTotal_liquido(double total_liquido) {
		this.total_liquido = total_liquido;
	}

	public String getVendaOnline() {
		return vendaOnline;
	}

	public void setVendaOnline(String vendaOnline) {
		this.vendaOnline = vendaOnline;
	}

	public int getVendedor() {
		return vendedor;
	}

	public void setVendedor(int vendedor) {
		this.vendedor = vendedor;
	}

	public double getVlFrete() {
		return vlFrete;
	}

	public void setVlFrete(double vlFrete) {
		this.vlFrete = vlFrete;
	}

	public int get_ID() {
		return _ID;
	}

	public void set_ID(int _ID) {
		this._ID = _ID;
	}

}
