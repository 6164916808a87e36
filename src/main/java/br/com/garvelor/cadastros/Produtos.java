package br.com.garvelor.cadastros;

import java.util.Date;

public class Produtos {

	private String aplicacao;
	private String codBarra;
	private int codGrupo;
	private int codMarca;
	private int codigo;
	private int codigo_empresa;
	private int contem;
	private String cst;
	private Date datafPromo;
	private Date dataiPromo;
	private String descricao;
	private double estoqueFisico;
	private int fornecedor;
	private String grade;
	private String imprime;
	private int ligacao;
	private String nomeGrupo;
	private String nomeMarca;
	private String observacao;
	private float percent_max_desc;
	private double precoPromo;
	private float preco_c;
	private float preco_v;
	private String promocao;
	private String referencia;
	private float saldo;
	private int sub_Grupo;
	private String tipo;
	private String trib;
	private String unid_c;
	private String unid_v;
	private String fiscal;
	private String obs_item;

	public String getAplicacao() {
		return aplicacao;
	}

	public void setAplicacao(String aplicacao) {
		this.aplicacao = aplicacao;
	}

	public String getCodBarra() {
		return codBarra;
	}

	public void setCodBarra(String codBarra) {
		this.codBarra = codBarra;
	}

	public int getCodGrupo() {
		return codGrupo;
	}

	public void setCodGrupo(int codGrupo) {
		this.codGrupo = codGrupo;
	}

	public int getCodMarca() {
		return codMarca;
	}

	public void setCodMarca(int codMarca) {
		this.codMarca = codMarca;
	}

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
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
		return datafPromo;
	}

	public void setDatafPromo(Date datafPromo) {
		this.datafPromo = datafPromo;
	}

	public Date getDataiPromo() {
		return dataiPromo;
	}

	public void setDataiPromo(Date dataiPromo) {
		this.dataiPromo = dataiPromo;
	}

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

	public int getFornecedor() {
		return fornecedor;
	}

	public void setFornecedor(int fornecedor) {
		this.fornecedor = fornecedor;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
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
		return percent_max_desc;
	}

	public void setPercent_max_desc(float percent_max_desc) {
		this.percent_max_desc = percent_max_desc;
	}

	public double getPrecoPromo() {
		return precoPromo;
	}

	public void setPrecoPromo(double precoPromo) {
		this.precoPromo = precoPromo;
	}

	public float getPreco_c() {
		return preco_c;
	}

	public void setPreco_c(float preco_c) {
		this.preco_c = preco_c;
	}

	public float getPreco_v() {
		return preco_v;
	}

	public void setPreco_v(float preco_v) {
		this.preco_v = preco_v;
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
		return unid_c;
	}

	public void setUnid_c(String unid_c) {
		this.unid_c = unid_c;
	}

	public String getUnid_v() {
		return unid_v;
	}

	public void setUnid_v(String unid_v) {
		this.unid_v = unid_v;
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
