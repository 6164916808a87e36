/*
 * Carries one order's summary, such as invoice number, payment status, totals, customer, billing
 * time and items, mapped to and from JSON with Gson. The @SerializedName values give the JSON key
 * for each field, which often differs from the Java name. The type also implements Serializable
 * for Java object serialization. Besides the customer getter and setter, the accessors only read
 * and write fields.
 */
package br.com.garvelor.objetos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class InfoPedidos  implements Serializable {

	@SerializedName("id")
	private int id;
	@SerializedName("num_nf")
	private int numeroNF;
	@SerializedName("situacao_pagto")
	private String situacao;
	@SerializedName("faturado")
	private boolean faturado;
	@SerializedName("valor_liquido")
	private double tot_liquido;
	@SerializedName("valor_frete")
	private double valor_frete;
	@SerializedName("status")
	private String status;
	@SerializedName("data")
	private Date data;
	@SerializedName("numLoteEnvio")
	private int numLoteEnvio;
	@SerializedName("condicao_pagto")
	private String condicaoPagto;							
	private List<ItemPedidoAux> itens;
	/**
	 * The JSON key is "Cliente" with a capital C, so a payload with a lowercase key leaves this
	 * field unset.
	 */
	@SerializedName("Cliente")
	private String cliente;
	/**
	 * Kept as the raw JSON text, unlike the data field, which is parsed into a Date by the Gson
	 * date settings.
	 */
	@SerializedName("dt_faturamento")
	private String dataHoraFatura;
	/**
	 * Unannotated, so Gson maps it under the key "idPedido", separately from id, which comes from
	 * the key "id".
	 */
	private int idPedido;
	@SerializedName("fpagto")
	private int fpagto;
	@SerializedName("obs")
	private String obs;
	@SerializedName("desc_fpagto")
	private String descFpagto;
	


	public Date getData() {
		return data;
	}
	public void setData(Date data) {
		this.data = data;
	}
	public double getTot_liquido() {
		return tot_liquido;
	}
	public void setTot_liquido(double tot_liquido) {
		this.tot_liquido = tot_liquido;
	}
	public double getValor_frete() {
		return valor_frete;
	}
	public void setValor_frete(double valor_frete) {
		this.valor_frete = valor_frete;
	}
	/**
	 * Gson fills fields by reflection without calling setCliente, so the field can still be null
	 * after parsing. Returning "" in that case keeps callers free of null checks.
	 */
	public String getCliente() {
		if(cliente == null){
			return "";
		}
		return cliente;
	}
	/**
	 * Stores "" instead of null, so an object filled only through setters never holds a null
	 * customer.
	 */
	public void setCliente(String cliente) {
		if(cliente != null){
			this.cliente = cliente;
		}else{
			this.cliente = "";
		}
		
	}
	public boolean isFaturado() {
		return faturado;
	}
	public void setFaturado(boolean faturado) {
		this.faturado = faturado;
	}
	public int getNumeroNF() {
		return numeroNF;
	}
	public void setNumeroNF(int numeroNF) {
		this.numeroNF = numeroNF;
	}
	public String getSituacao() {
		return situacao;
	}
	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}
	public int getIdPedido() {
		return idPedido;
	}
	public void setIdPedido(int idPedido) {
		this.idPedido = idPedido;
	}
	public String getCondicaoPagto() {
		return condicaoPagto;
	}
	public void setCondicaoPagto(String condicaoPagto) {
		this.condicaoPagto = condicaoPagto;
	}
	public int getNumLoteEnvio() {
		return numLoteEnvio;
	}
	public void setNumLoteEnvio(int numLoteEnvio) {
		this.numLoteEnvio = numLoteEnvio;
	}
	public String getDataHoraFatura() {
		return dataHoraFatura;
	}
	public void setDataHoraFatura(String dataHoraFatura) {
		this.dataHoraFatura = dataHoraFatura;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public List<ItemPedidoAux> getItens() {
		return itens;
	}
	public void setItens(List<ItemPedidoAux> itens) {
		this.itens = itens;
	}
	public int getFpagto() {
		return fpagto;
	}
	public void setFpagto(int fpagto) {
		this.fpagto = fpagto;
	}
	public String getObs() {
		return obs;
	}
	public void setObs(String obs) {
		this.obs = obs;
	}
	public String getDescFpagto() {
		return descFpagto;
	}
	public void setDescFpagto(String descFpagto) {
		this.descFpagto = descFpagto;
	}

	

}
