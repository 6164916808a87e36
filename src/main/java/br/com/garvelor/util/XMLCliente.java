/*
 * Builds an XML string with a Clientes root that holds one Cliente element per entry in the list
 * given to the constructor. gerarXML creates the document through XMLUtil's criarDocumento. For
 * each client, criarAtributos then puts fresh child elements into the fields, and
 * setDadosAtributos fills and appends them. Names and addresses go through Util.removerAcentos and
 * phone-like fields through Util.somenteNumeros. The value set with setId_empresa goes into every
 * client's id_cliente_ti, so set it before calling gerarXML.
 */
package br.com.garvelor.util;

import br.com.garvelor.cadastros.Clientes;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLCliente extends XMLUtil {
	private Element tagClientes;
	private Element tagCliente;
	private Element codigo;
	private Element nome;
	private Element endereco;
	private Element bairro;
	private Element vendedor;
	private Element cep;
	private Element fone;
	private Element contato;
	private Element devedor;
	private Element cpf_cnpj;
	private Element ie_rg;
	private Element observacao;
	private Element cidade;
	private Element uf;
	private Element fantasia;
	private Element celular;
	private Element numero;
	private Element nomeFantasia;
	private Element telefone2;
	private Element celular2;
	private Element responsavel;
	private Element vendedorCliente;
	private Element obsGerais;
	private Element email;
	private Element ie;
	private Element codCid;
	private Element id_cliente_ti;
	/**
	 * Document of the current gerarXML call. The element fields are created from it, so they are
	 * valid only after gerarXML has assigned it.
	 */
	private Document doc;
	/**
	 * Written into every Cliente's id_cliente_ti. It stays 0 unless setId_empresa is called.
	 */
	private int id_empresa;
	private List<Clientes> clientes;

	public XMLCliente(List<Clientes> clientes) {
		this.clientes = clientes;
	}

	/**
	 * Each call builds a new document, so repeated calls do not pile up clients. An empty list
	 * yields a Clientes element with no children.
	 */
	public String gerarXML() {

		doc = criarDocumento();
		tagClientes = doc.createElement("Clientes");

		for (Clientes objCliente : clientes) {

			tagCliente = doc.createElement("Cliente");

			// New elements are needed for each client. Appending a node that is already in the
			// tree moves it under the new parent, so reusing the previous client's elements would
			// empty that client.
			criarAtributos();

			setDadosAtributos(objCliente);

			tagClientes.appendChild(tagCliente);

		}
		// The root is attached only after all clients are added, then the document is turned to
		// text by XMLUtil's documentToString.
		doc.appendChild(tagClientes);
		return documentToString(doc);
	}

	/**
	 * Fills the elements that criarAtributos just created and appends them to tagCliente. It must
	 * run after criarAtributos for the same client.
	 */
	private void setDadosAtributos(Clientes objCliente) {
		codigo.setTextContent(String.valueOf(objCliente.getCodigo()));
		nome.setTextContent(Util.removerAcentos(objCliente.getNome()));
		endereco.setTextContent(Util.removerAcentos(objCliente.getEndereco()));
		bairro.setTextContent(Util.removerAcentos(objCliente.getBairro()));
		vendedor.setTextContent(String.valueOf(objCliente.getVendedor()));
		cep.setTextContent(Util.somenteNumeros(objCliente.getCep()));
		fone.setTextContent(Util.somenteNumeros(objCliente.getFone()));
		contato.setTextContent(Util.removerAcentos(objCliente.getContato()));
		devedor.setTextContent(objCliente.getDevedor());
		cpf_cnpj.setTextContent(Util.somenteNumeros(objCliente.getCnpj()));
		ie_rg.setTextContent(objCliente.getIe());
		observacao.setTextContent(Util.removerAcentos(objCliente.getObservacao()));
		cidade.setTextContent(Util.removerAcentos(objCliente.getCidade()));
		uf.setTextContent(objCliente.getUf());
		fantasia.setTextContent(Util.removerAcentos(objCliente.getFantasia()));
		celular.setTextContent(Util.somenteNumeros(objCliente.getCelular()));
		numero.setTextContent(objCliente.getNumero());
		nomeFantasia.setTextContent(Util.removerAcentos(objCliente.getNomeFantasia()));
		telefone2.setTextContent(Util.somenteNumeros(objCliente.getTelefone2()));
		celular2.setTextContent(Util.somenteNumeros(objCliente.getCelular2()));
		responsavel.setTextContent(Util.removerAcentos(objCliente.getResponsavel()));
		// Both vendedorCliente and vendedor carry getVendedor(). In the same way, obsGerais
		// repeats getObservacao().
		vendedorCliente.setTextContent(String.valueOf(objCliente.getVendedor()));
		obsGerais.setTextContent(Util.removerAcentos(objCliente.getObservacao()));
		email.setTextContent(Util.removerAcentos(objCliente.getEmail()));
		ie.setTextContent(objCliente.getIe());
		codCid.setTextContent(String.valueOf(objCliente.getCodCid()));
		// Takes the instance's id_empresa, not a value from the client, so every Cliente in one
		// document gets the same number.
		id_cliente_ti.setTextContent(String.valueOf(getId_empresa()));

		// The output order follows these appends, not the creation order. For example, celular
		// comes after telefone2 here.
		tagCliente.appendChild(codigo);
		tagCliente.appendChild(nome);
		tagCliente.appendChild(endereco);
		tagCliente.appendChild(bairro);
		tagCliente.appendChild(vendedor);
		tagCliente.appendChild(cep);
		tagCliente.appendChild(fone);
		tagCliente.appendChild(contato);
		tagCliente.appendChild(devedor);
		tagCliente.appendChild(cpf_cnpj);
		tagCliente.appendChild(ie_rg);
		tagCliente.appendChild(observacao);
		tagCliente.appendChild(cidade);
		tagCliente.appendChild(uf);
		tagCliente.appendChild(fantasia);
		tagCliente.appendChild(numero);
		tagCliente.appendChild(nomeFantasia);
		tagCliente.appendChild(telefone2);
		tagCliente.appendChild(celular);
		tagCliente.appendChild(celular2);
		tagCliente.appendChild(responsavel);
		tagCliente.appendChild(vendedorCliente);
		tagCliente.appendChild(obsGerais);
		tagCliente.appendChild(email);
		tagCliente.appendChild(ie);
		tagCliente.appendChild(codCid);
		tagCliente.appendChild(id_cliente_ti);
	}

	private void criarAtributos() {
		codigo = doc.createElement("codigo");
		nome = doc.createElement("nome");
		endereco = doc.createElement("endereco");
		bairro = doc.createElement("bairro");
		vendedor = doc.createElement("vendedor");
		cep = doc.createElement("cep");
		fone = doc.createElement("fone");
		contato = doc.createElement("contato");
		devedor = doc.createElement("devedor");
		cpf_cnpj = doc.createElement("cpf_cnpj");
		ie_rg = doc.createElement("ie_rg");
		observacao = doc.createElement("observacao");
		cidade = doc.createElement("cidade");
		uf = doc.createElement("uf");
		fantasia = doc.createElement("fantasia");
		celular = doc.createElement("celular");
		numero = doc.createElement("numero");
		nomeFantasia = doc.createElement("nomeFantasia");
		telefone2 = doc.createElement("telefone2");
		celular2 = doc.createElement("celular2");
		responsavel = doc.createElement("responsavel");
		vendedorCliente = doc.createElement("vendedorCliente");
		obsGerais = doc.createElement("obsGerais");
		email = doc.createElement("email");
		// The ie element uses the tag name "ie_rg". Each Cliente therefore holds two ie_rg
		// elements, both with getIe().
		ie = doc.createElement("ie_rg");
		codCid = doc.createElement("codCid");
		id_cliente_ti = doc.createElement("id_cliente_ti");
	}

	public int getId_empresa() {
		return id_empresa;
	}

	public void setId_empresa(int id_empresa) {
		this.id_empresa = id_empresa;
	}

}
