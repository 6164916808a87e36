/*
 * Product record filled from JSON through Gson, with codes for group, brand, supplier and company,
 * descriptions, prices, stock, promotion period, units and tax fields. It holds data only: no
 * method computes a price or checks the promotion dates against today. With Gson's default naming,
 * JSON keys match the field names, so a key such as id_produto or preco_venda fills its field even
 * though the accessors are named getCodigo or getPreco_v. Anyone renaming a field therefore also
 * changes the JSON key it reads, while renaming an accessor changes nothing in parsing.
 */
package br.com.garvelor.cadastros;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Produtos {

	private String aplicacao;
	private String codbarra;
	private int codgrupo;
	private int codmarca;
	/**
	 * Product code, read and written through getCodigo/setCodigo.
	 */
	private int id_produto;
	private int codigo_empresa;
	private int contem;
	private String cst;
	/**
	 * Promotion end and start dates, exposed as getDatafPromo and getDataiPromo. How they are
	 * parsed from JSON depends on the date settings of the Gson instance that reads them.
	 */
	private Date dt_fim_promocao;
	private Date dt_inicio_promocao;
	private String descricao;
	/**
	 * Physical stock as a double, while saldo below is a float, and this class keeps no link
	 * between the two.
	 */
	private double estoque_fisico;
	private int fornecedor;
	/**
	 * String flag behind getGrade/setGrade.
	 */
	private String possui_grade;
	/**
	 * Gson fills this field from the key imprime, or from ativo when the JSON uses that name
	 * instead. When Gson writes the object, it always emits imprime.
	 */
	@SerializedName(value = "imprime", alternate = {"ativo"})
	private String imprime;
	private int ligacao;
	private String nomeGrupo;
	private String nomeMarca;
	private String observacao;
	/**
	 * A float percentage, accessed as getPercent_max_desc/setPercent_max_desc.
	 */
	private float percent_max_desconto;
	/**
	 * Promotion, cost and sale prices are doubles, accessed as getPrecoPromo, getPreco_c and
	 * getPreco_v.
	 */
	private double preco_promocao;
	private double preco_custo;
	private double preco_venda;
	private String promocao;
	private String referencia;
	private float saldo;
	/**
	 * Accessed as getSub_Grupo/setSub_Grupo, keeping the field's capital G.
	 */
	private int sub_Grupo;
	private String tipo;
	private String trib;
	/**
	 * Purchase and sale units, accessed as getUnid_c and getUnid_v.
	 */
	private String unidc;
	private String unidv;
	private String fiscal;
	private String obs_item;

	public String getAplicacao() {
		return aplicacao;
	}

	public void setAplicacao(String aplicacao) {
		this.aplicacao = aplicacao;
	}

	public String getCodBarra() {
		return codbarra;
	}

	public void setCodBarra(String codbarra) {
		this.codbarra = codbarra;
	}

	public int getCodGrupo() {
		return codgrupo;
	}

	public void setCodGrupo(int codgrupo) {
		this.codgrupo = codgrupo;
	}

	public int getCodMarca() {
		return codmarca;
	}

	public void setCodMarca(int codmarca) {
		this.codmarca = codmarca;
	}

	public int getCodigo() {
		return id_produto;
	}

	public void setCodigo(int id_produto) {
		this.id_produto = id_produto;
	}

	public int getCodigo_empresa() {
		return codigo_empresa;
	}

	public void setCodigo_empresa(int codigo_empresa) {
		this.codigo_empresa = codigo_empresa;
	}

	public int getContem() {
		return contem;
	}

	public void setContem(int contem) {
		this.contem = contem;
	}

	public String getCst() {
		return cst;
	}

	public void setCst(String cst) {
		this.cst = cst;
	}

	public Date getDatafPromo() {
		return dt_fim_promocao;
	}

	public void setDatafPromo(Date dt_fim_promocao) {
		this.dt_fim_promocao = dt_fim_promocao;
	}

	public Date getDataiPromo() {
		return dt_inicio_promocao;
	}

	public void setDataiPromo(Date dt_inicio_promocao) {
		this.dt_inicio_promocao = dt_inicio_promocao;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public double getEstoqueFisico() {
		return estoque_fisico;
	}

	public void setEstoqueFisico(double estoque_fisico) {
		this.estoque_fisico = estoque_fisico;
	}

	public int getFornecedor() {
		return fornecedor;
	}

	public void setFornecedor(int fornecedor) {
		this.fornecedor = fornecedor;
	}

	public String getGrade() {
		return possui_grade;
	}

	public void setGrade(String possui_grade) {
		this.possui_grade = possui_grade;
	}

	public String getImprime() {
		return imprime;
	}

	public void setImprime(String imprime) {
		this.imprime = imprime;
	}

	public int getLigacao() {
		return ligacao;
	}

	public void setLigacao(int ligacao) {
		this.ligacao = ligacao;
	}

	public String getNomeGrupo() {
		return nomeGrupo;
	}

	public void setNomeGrupo(String nomeGrupo) {
		this.nomeGrupo = nomeGrupo;
	}

	public String getNomeMarca() {
		return nomeMarca;
	}

	public void setNomeMarca(String nomeMarca) {
		this.nomeMarca = nomeMarca;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public float getPercent_max_desc() {
		return percent_max_desconto;
	}

	public void setPercent_max_desc(float percent_max_desconto) {
		this.percent_max_desconto = percent_max_desconto;
	}

	public double getPrecoPromo() {
		return preco_promocao;
	}

	public void setPrecoPromo(double preco_promocao) {
		this.preco_promocao = preco_promocao;
	}

	public double getPreco_c() {
		return preco_custo;
	}

	public void setPreco_c(double preco_custo) {
		this.preco_custo = preco_custo;
	}

	public double getPreco_v() {
		return preco_venda;
	}

	public void setPreco_v(double preco_venda) {
		this.preco_venda = preco_venda;
	}

	public String getPromocao() {
		return promocao;
	}

	public void setPromocao(String promocao) {
		this.promocao = promocao;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public float getSaldo() {
		return saldo;
	}

	public void setSaldo(float saldo) {
		this.saldo = saldo;
	}

	public int getSub_Grupo() {
		return sub_Grupo;
	}

	public void setSub_Grupo(int sub_Grupo) {
		this.sub_Grupo = sub_Grupo;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getTrib() {
		return trib;
	}

	public void setTrib(String trib) {
		this.trib = trib;
	}

	public String getUnid_c() {
		return unidc;
	}

	public void setUnid_c(String unidc) {
		this.unidc = unidc;
	}

	public String getUnid_v() {
		return unidv;
	}

	public void setUnid_v(String unidv) {
		this.unidv = unidv;
	}

	public String getFiscal() {
		return fiscal;
	}

	public void setFiscal(String fiscal) {
		this.fiscal = fiscal;
	}

	public String getObs_item() {
		return obs_item;
	}

	public void setObs_item(String obs_item) {
		this.obs_item = obs_item;
	}

}
