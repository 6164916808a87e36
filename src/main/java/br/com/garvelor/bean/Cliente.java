/*
 * A plain customer record: private fields with a getter and setter for each, plus a toString that
 * prints them. Most getters return the stored value unchanged. Three getters substitute a default
 * when the field is null: getRestricao_spc gives "N", and getFpagto_boleto and getFpagto_cheque
 * give "S". toString reads the fields directly, so it prints "null" where those getters would
 * return a default.
 */
package br.com.garvelor.bean;

/**
 * Classe que define o objeto Cliente.
 */

public class Cliente {
	private int Codigo;
	private int Codcid;
	private String Nome;
	private String Endereco;
	private String Bairro;
	private int Vendedor;
	private String Cep;
	private String Fone;
	private String Contato;
	private String Devedor;
	private String Cpf;
	private String Cnpj;
	private String Ie;
	/**
	 * A double, so it defaults to 0.0 when never set; the same holds for Limite.
	 */
	private double Desconto;
	private double Limite;
	private String Observacao;
	private String Cidade;
	private String Uf;
	private String Fantasia;
	private String Ativo;
	private String Celular;
	private String Numero;
	private String Restricao_spc;
	private String fpagto_boleto;
	private String fpagto_cheque;
	private String pendenteEnvio;
	/**
	 * An int, so it reads 0 until it is set.
	 */
	private int diasSemComprar;
	private String vendaOnline;
	private String email;
	private String complemento;
	
	public String getComplemento() {
		return complemento;
	}
	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	@Override
	public String toString(){
		
		// Builds a bracketed dump such as "codigo [5] - codCid [3] - nome [X] - …". Every segment
		// is joined with " - " except the last, which is joined as "] Complemento [".
		// diasSemComprar and vendaOnline are not printed. Because fields are read directly, an
		// unset Restricao_spc prints as "null" here even though its getter returns "N".
		String retorno = "codigo [" + Codigo +

				"] - codCid [" + Codcid + 

				"] - nome [" + Nome + 
				
				"] - Endereco [" + Endereco + 
				
				"] - Bairro [" + Bairro + 
				
				"] - Vendedor [" + Vendedor + 
				
				"] - Cep [" + Cep + 
				
				"] - Fone [" + Fone + 
				
				"] - Contato [" + Contato + 
				
				"] - Devedor [" + Devedor + 
				
				"] - Cpf [" + Cpf + 
				
				"] - Cnpj [" + Cnpj + 
				
				"] - Ie [" + Ie + 
				
				"] - Desconto [" + Desconto + 
				
				"] - Limite [" + Limite + 
				
				"] - Observacao [" + Observacao + 
				
				"] - Cidade [" + Cidade + 
				
				"] - UF [" + Uf + 
				
				"] - Fantasia [" + Fantasia + 
				
				"] - Ativo [" + Ativo + 
				
				"] - Celular [" + Celular + 
				
				"] - Numero [" + Numero +
				
				"] - Restricao SPC [" + Restricao_spc +

				"] - Fpagto Boleto [" + fpagto_boleto +
				
				"] - Fpagto Cheque [" + fpagto_cheque +
				
				"] - Pendente Envio [" + pendenteEnvio +

				"] - Email [" + email +

				"] Complemento [" + complemento + "]";
		
		return retorno;
		
	}
	
	public String getPendenteEnvio() {
		return pendenteEnvio;
	}
	public void setPendenteEnvio(String pendenteEnvio) {
		this.pendenteEnvio = pendenteEnvio;
	}
	public int getCodigo() {
		return Codigo;
	}
	public void setCodigo(int codigo) {
		Codigo = codigo;
	}
	public int getCodcid() {
		return Codcid;
	}
	public void setCodcid(int codcid) {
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
	public String getFone() {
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
		return Cpf;
	}
	public void setCpf(String cpf) {
		Cpf = cpf;
	}
	public String getCnpj() {
		return Cnpj;
	}
	public void setCnpj(String cnpj) {
		Cnpj = cnpj;
	}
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
	public String getRestricao_spc() {
		
		// When the restriction flag is null, "N" is returned, so callers never receive null from
		// this getter.
		if (this.Restricao_spc == null)
			return "N";
		else
			return Restricao_spc;
	}
	public void setRestricao_spc(String restricao_spc) {
		Restricao_spc = restricao_spc;
	}
	public String getFpagto_boleto() {
		
		// When null, "S" is returned, so boleto payment reads as allowed unless a value has been
		// stored; getFpagto_cheque below applies the same rule.
		if (this.fpagto_boleto == null)
			return "S";
		else
			return fpagto_boleto;
	}
	public void setFpagto_boleto(String fpagto_boleto) {
		this.fpagto_boleto = fpagto_boleto;
	}
	public String getFpagto_cheque() {
		
		if (this.fpagto_cheque == null)
			return "S";
		else
			return fpagto_cheque;
	}
	public void setFpagto_cheque(String fpagto_cheque) {
		this.fpagto_cheque = fpagto_cheque;
	}
	public int getDiasSemComprar() {
		return diasSemComprar;
	}
	public void setDiasSemComprar(int diasSemComprar) {
		this.diasSemComprar = diasSemComprar;
	}
	/**
	 * No null default here, unlike the payment and restriction getters, so this can return null.
	 */
	public String getVendaOnline() {
		return vendaOnline;
	}
	public void setVendaOnline(String vendaOnline) {
		this.vendaOnline = vendaOnline;
	}
	
}
