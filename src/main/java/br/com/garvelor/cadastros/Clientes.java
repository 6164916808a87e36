/*
 * Holds one customer record that Gson can fill from JSON and the app can read and write through
 * getters and setters. Most fields carry a @SerializedName with alternates, so the same class
 * accepts two key spellings: Gson reads either name and always writes the primary one. Fields
 * without the annotation are matched by their own field name. String fields declared with an
 * initializer start as "" and numeric ones as 0, while the later fields start as null or 0. Some
 * getters turn null into "" and others return the raw value.
 */
package br.com.garvelor.cadastros;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.SerializedName;

public class Clientes {

	/**
	 * Gson accepts both "Codigo" and "id_cliente" on input, so {"id_cliente": 7} sets Codigo to 7,
	 * but serializing writes "Codigo": 7.
	 */
	@SerializedName(value = "Codigo", alternate = {"id_cliente"})
	private int Codigo = 0;
	@SerializedName(value = "Codcid", alternate = {"codcid"})
	private int Codcid = 0;
	@SerializedName(value = "Nome", alternate = {"nome_cliente"})
	private String Nome = "";
	@SerializedName(value = "Endereco", alternate = {"endereco"})
	private String Endereco = "";
	@SerializedName(value = "Bairro", alternate = {"bairro"})
	private String Bairro = "";
	@SerializedName(value = "Vendedor", alternate = {"vendedor"})
	private int Vendedor = 0;
	@SerializedName(value = "Cep", alternate = {"cep"})
	private String Cep = "";
	@SerializedName(value = "Fone", alternate = {"fone"})
	private String Fone = "";
	@SerializedName(value = "Contato", alternate = {"contato"})
	private String Contato = "";
	/**
	 * Devedor, Cpf and Cnpj have no annotation, so Gson matches them only by the keys "Devedor",
	 * "Cpf" and "Cnpj".
	 */
	private String Devedor = "";
	private String Cpf = "";
	private String Cnpj = "";
	@SerializedName(value = "Ie", alternate = {"ie_rg"})
	private String Ie = "";
	/**
	 * Desconto is unannotated, so only the key "Desconto" sets it, unlike Limite below.
	 */
	private double Desconto = 0;
	@SerializedName(value = "Limite", alternate = {"limite_credito"})
	private double Limite = 0;
	@SerializedName(value = "Observacao", alternate = {"observacao"})
	private String Observacao = "";
	@SerializedName(value = "Cidade", alternate = {"nome_cidade"})
	private String Cidade = "";
	@SerializedName(value = "Uf", alternate = {"uf_cidade"})
	private String Uf = "";
	/**
	 * Fantasia is a separate field from nomeFantasia further down, and the two are read and
	 * written independently.
	 */
	private String Fantasia = "";
	@SerializedName(value = "Ativo", alternate = {"ativo"})
	private String Ativo = "";
	@SerializedName(value = "Celular", alternate = {"celular"})
	private String Celular = "";
	@SerializedName(value = "Numero", alternate = {"numero"})
	private String Numero = "";
	/**
	 * The primary key here is lowercase "rota", unlike the capitalized keys of the other fields.
	 */
	@SerializedName(value = "rota", alternate = {"cod_rota"})
	private int rota = 0;
	/**
	 * Restricao_spc has no initializer, so it stays null until a setter or a JSON key sets it, and
	 * its getter returns that null unchanged.
	 */
	@SerializedName(value = "Restricao_spc", alternate = {"restricao_spc"})
	private String Restricao_spc;
	private SQLiteDatabase db;
	/**
	 * None of the fields from here on has an initializer, so Strings start as null and ints as 0.
	 */
	private String email;
	private String fpagto_boleto;
	private String fpagto_cheque;
	@SerializedName(value = "nomeFantasia", alternate = {"nome_fantasia"})
	private String nomeFantasia;
	private String telefone2;
	private String celular2;
	private String responsavel;
	private String refComercial;
	private String refComercial2;
	private String pendenteEnvio;
	@SerializedName(value = "tabPreco", alternate = {"id_tab_preco"})
	private int tabPreco;
	private String complemento;
	@SerializedName(value = "diasSemComprar", alternate = {"dias_sem_comprar"})
	private int diasSemComprar;
	private String vendaOnline;

	/**
	 * Gson can build the object through this no-argument constructor, which runs the field
	 * initializers above, so a key missing from the JSON leaves "" or 0 instead of null.
	 */
	public Clientes(){
		this.db = db;
	}

	/**
	 * Covers only the fields up to rota. A null String prints as "null", and doubles use Java's
	 * default formatting, so a Limite of 150 prints as "150.0".
	 */
	@Override
	public String toString() {
		return "Codigo = "+String.valueOf(Codigo)
				+ " Codcid = "+String.valueOf(Codcid)
				+ " Nome = "+Nome
				+ " Endereco = "+Endereco
				+ " Bairro = "+Bairro
				+ " Vendedor = "+String.valueOf(Vendedor)
				+ " Cep = "+Cep
				+ " Fone = "+Fone
				+ " Contato = "+Contato
				+ " Devedor = "+Devedor
				+ " Cpf = "+Cpf
				+ " Cnpj = "+Cnpj
				+" Ie = "+Ie
				+" Desconto = "+String.valueOf(Desconto)
				+" Limite = "+String.valueOf(Limite)
				+" Observacao = "+Observacao
				+" Cidade = "+Cidade
				+" Uf = "+Uf
				+" Fantasia = "+Fantasia
				+" Ativo = "+Ativo
				+" Celular = "+Celular
				+" Numero = "+Numero
				+" rota = "+String.valueOf(rota);
	}

	/**
	 * Returns "" when email is null. getFone, getCpf, getCnpj, getObservacao, getTelefone2,
	 * getCelular2 and getResponsavel use the same guard.
	 */
	public String getEmail() {
		if(email == null)
			return "";
		else
			return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFpagto_boleto() {
		return fpagto_boleto;
	}

	public void setFpagto_boleto(String fpagto_boleto) {
		this.fpagto_boleto = fpagto_boleto;
	}

	public String getFpagto_cheque() {
		return fpagto_cheque;
	}

	public void setFpagto_cheque(String fpagto_cheque) {
		this.fpagto_cheque = fpagto_cheque;
	}

	public String getRestricao_spc() {
		return Restricao_spc;
	}

	public void setRestricao_spc(String restricao_spc) {
		Restricao_spc = restricao_spc;
	}

	public int getCodigo() {
		return Codigo;
	}
	public void setCodigo(int codigo) {
		Codigo = codigo;
	}
	/**
	 * getCodCid/setCodCid and getCodcid/setCodcid further down all read or write the same Codcid
	 * field.
	 */
	public int getCodCid() {
		return Codcid;
	}
	public void setCodCid(int codcid) {
		Codcid = codcid;
	}
	public String getNome() {
		return Nome;
	}
	public void setNome(String nome) {
		Nome = nome;
	}
	public String getEndereco() {
		return Endereco;
	}
	public void setEndereco(String endereco) {
		Endereco = endereco;
	}
	public String getBairro() {
		return Bairro;
	}
	public void setBairro(String bairro) {
		Bairro = bairro;
	}
	public int getVendedor() {
		return Vendedor;
	}
	public void setVendedor(int vendedor) {
		Vendedor = vendedor;
	}
	public String getCep() {
		return Cep;
	}
	public void setCep(String cep) {
		Cep = cep;
	}
	/**
	 * Fone starts as "", but setFone(null) or a JSON null can still make it null, which is the
	 * case this guard covers.
	 */
	public String getFone() {
		if( Fone == null )
			return "";
		else
			return Fone;
	}
	public void setFone(String fone) {
		Fone = fone;
	}
	public String getContato() {
		return Contato;
	}
	public void setContato(String contato) {
		Contato = contato;
	}
	public String getDevedor() {
		return Devedor;
	}
	public void setDevedor(String devedor) {
		Devedor = devedor;
	}
	public String getCpf() {
		if( Cpf == null )
			return "";
		else
			return Cpf;
	}
	public void setCpf(String cpf) {
		Cpf = cpf;
	}
	public String getCnpj() {
		if( Cnpj == null )
			return "";
		else
			return Cnpj;
	}
	public void setCnpj(String cnpj) {
		Cnpj = cnpj;
	}
	/**
	 * Ie and the plain getters that follow return the field as stored, so a JSON null comes back
	 * as null.
	 */
	public String getIe() {
		return Ie;
	}
	public void setIe(String ie) {
		Ie = ie;
	}
	public double getDesconto() {
		return Desconto;
	}
	public void setDesconto(double desconto) {
		Desconto = desconto;
	}
	public double getLimite() {
		return Limite;
	}
	public void setLimite(double limite) {
		Limite = limite;
	}
	public String getObservacao() {
		if(Observacao == null)
			return "";
		else
			return Observacao;
	}
	public void setObservacao(String observacao) {
		Observacao = observacao;
	}
	public String getCidade() {
		return Cidade;
	}
	public void setCidade(String cidade) {
		Cidade = cidade;
	}
	public String getUf() {
		return Uf;
	}
	public void setUf(String uf) {
		Uf = uf;
	}
	/**
	 * Reads only Fantasia; the value parsed from "nomeFantasia" or "nome_fantasia" is returned by
	 * getNomeFantasia.
	 */
	public String getFantasia() {
		return Fantasia;
	}
	public void setFantasia(String fantasia) {
		Fantasia = fantasia;
	}
	public String getAtivo() {
		return Ativo;
	}
	public void setAtivo(String ativo) {
		Ativo = ativo;
	}
	public String getCelular() {
		return Celular;
	}
	public void setCelular(String celular) {
		Celular = celular;
	}
	public String getNumero() {
		return Numero;
	}
	public void setNumero(String numero) {
		Numero = numero;
	}
	public int getRota() {
		return rota;
	}
	public void setRota(int rota) { this.rota = rota; }
	public int getCodcid() {
		return Codcid;
	}
	public void setCodcid(int codcid) {
		Codcid = codcid;
	}

	public String getNomeFantasia() {
		return nomeFantasia;
	}
	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}
	/**
	 * telefone2 has no initializer, so without this guard a customer whose second phone was never
	 * set would return null.
	 */
	public String getTelefone2() {
		if(telefone2 == null)
			return "";
		else
			return telefone2;

	}
	public void setTelefone2(String telefone2) {
		this.telefone2 = telefone2;
	}
	public String getCelular2() {
		if(celular2 == null)
			return "";
		else
			return celular2;
	}
	public void setCelular2(String celular2) {
		this.celular2 = celular2;
	}

	public String getResponsavel() {
		if(responsavel == null)
			return "";
		else
			return responsavel;
	}
	public void setResponsavel(String responsavel) {
		this.responsavel = responsavel;
	}

	/**
	 * No null guard here, so callers get null when no reference was set.
	 */
	public String getRefComercial() {
		return refComercial;
	}
	public void setRefComercial(String refComercial) {
		this.refComercial = refComercial;
	}
	public String getRefComercial2() {
		return refComercial2;
	}
	public void setRefComercial2(String refComercial2) {
		this.refComercial2 = refComercial2;
	}
	public String getPendenteEnvio() {
		return pendenteEnvio;
	}
	public void setPendenteEnvio(String pendenteEnvio) {
		this.pendenteEnvio = pendenteEnvio;
	}

	/**
	 * Filled from "tabPreco" or "id_tab_preco"; if both are absent it stays 0.
	 */
	public int getTabPreco() {
		return tabPreco;
	}
	public void setTabPreco(int tabPreco) {
		this.tabPreco = tabPreco;
	}

	public String getComplemento() {
		return complemento;
	}
	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	/**
	 * Filled from "diasSemComprar" or "dias_sem_comprar"; if both are absent it stays 0.
	 */
	public int getDiasSemComprar() {
		return diasSemComprar;
	}

	public void setDiasSemComprar(int diasSemComprar) {
		this.diasSemComprar = diasSemComprar;
	}

	/**
	 * vendaOnline is unannotated, so only the key "vendaOnline" sets it, and it is null otherwise.
	 */
	public String getVendaOnline() {
		return vendaOnline;
	}

	public void setVendaOnline(String vendaOnline) {
		this.vendaOnline = vendaOnline;
	}
}
