/*
 * Reads client records from cadastro.xml in the external storage root into a list of Clientes
 * objects, using a SAX parser that calls back into this same class. parse() opens the file and
 * drives startElement, characters and endElement, which share the current client in contatoTemp
 * and the text buffer valorAtual. An "Item" start creates a new Clientes, its attributes and the
 * text of its child elements fill the fields, and the "Item" end appends it to cadClientes.
 * Callers run parse() first and then read the result with getListaClientes().
 */
package br.com.garvelor.xmlmapper;

import android.os.Environment;
import android.util.Log;

import br.com.garvelor.cadastros.Clientes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LerXMLClientes extends DefaultHandler {
	/**
	 * Collects the text of the element being read; it grows past 50 chars when needed and is
	 * emptied at every end tag.
	 */
	private StringBuffer valorAtual = new StringBuffer(50);
	/**
	 * The client being filled; it is replaced at each Item start, and every field read until the
	 * next one goes to it.
	 */
	private Clientes contatoTemp;
	
	
	//Nomes dos nós do XML Cliente
	private final  String NO_CLIENTE = "Item",CODIGO = "codigo", NOME = "nome",
			 ENDERECO = "endereco", BAIRRO = "bairro",VENDEDOR = "vendedor",
			 CEP = "cep", FONE = "fone", CONTATO = "contato",
			 DEVEDOR = "devedor",CPF = "cpf",
			 CNPJ = "cnpj", IE = "ie", DESCONTO = "desconto", 
			 LIMITE = "limite", OBSERVACAO = "observacao",
			 CODCID = "codcid", CIDADE = "cidade", UF = "uf",
			 FANTASIA = "fantasia", ATIVO = "ativo", 
			 CELULAR = "celular", NUMERO = "numero";
	
	
	

	/**
	 * Filled only by endElement; parse() does not clear it, so a second parse() on the same
	 * instance appends the file's clients again.
	 */
	private ArrayList<Clientes> cadClientes;
	public LerXMLClientes() {
		
		// criando o ArrayList que conterá todos os clientes
		// que o XML possuir
		cadClientes = new ArrayList<Clientes>();

	}

	/**
	 * Returns the list itself, not a copy, so later changes on either side are shared.
	 */
	public ArrayList<Clientes> getListaClientes() {
		// Retorna o ArrayList, que contém todos os clientes do XML
		return cadClientes;
	}

	// iniciando o processo de Parse do XML
	public void parse() throws ParserConfigurationException, SAXException,
			IOException {
		// Criando o SAX Parser
		String texto="";
		String lstrNomeArq = "cadastro.xml";
		// The file is looked up directly in the root of the external storage directory.
		File arq = new File(Environment.getExternalStorageDirectory(),lstrNomeArq);
		// A zero-byte file is created at this name only when none exists before parsing.
		if (!arq.exists()) {
		arq.delete();  // apago o arquivo se ele existir
		arq.setReadable(false);
		//  Crio o arquivo com o texto vazio
		byte[] dados = texto.getBytes();
		FileOutputStream fos = new FileOutputStream(arq);
		fos.write(dados);
		fos.flush();
		fos.close();
		}
			
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser parser = spf.newSAXParser();
		// Parse and I/O errors are not caught here and reach the caller as the declared
		// exceptions.
		parser.parse(arq, this);
	}

	// Captura no momento em q o Parse inicia a leitura
	// de um elemento do XML
	@Override
	public void startElement(String uri, String localName, String tag,
			Attributes atributos) {
		
		// Verifica se o nó é Cliente
		if (tag.equalsIgnoreCase(NO_CLIENTE)) {
			// Tag names match case-insensitively, so "item" or "ITEM" also start a client.
			contatoTemp = new Clientes();
		}

		// lê os atributos do elemento
for (int i=0;i<atributos.getLength();i++) {
	 
	// Attribute names also match case-insensitively, on any element, and go to contatoTemp, so
	// attributes must appear on or inside an Item; before the first Item contatoTemp is null and
	// the setter call fails with a NullPointerException.
	if(atributos.getQName(i).equalsIgnoreCase(CODIGO)){
			// codigo, vendedor and codcid go through Integer.valueOf: codigo="12" gives 12, while
			// "" or "12a" throws NumberFormatException out of the parse.
			contatoTemp.setCodigo(Integer.valueOf(atributos.getValue(i)));
			
		 } else if  (atributos.getQName(i).equalsIgnoreCase(NOME)){
			 contatoTemp.setNome(atributos.getValue(i));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(ENDERECO)){
			 contatoTemp.setEndereco(atributos.getValue(i));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(BAIRRO)){
			 contatoTemp.setBairro(atributos.getValue(i));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(VENDEDOR)){
			 contatoTemp.setVendedor(Integer.valueOf(atributos.getValue(i)));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(CEP)){
			 contatoTemp.setCep(atributos.getValue(i));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(FONE)){
			 contatoTemp.setFone(atributos.getValue(i));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(CONTATO)){
			 contatoTemp.setContato(atributos.getValue(i));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(DEVEDOR)){
			 contatoTemp.setDevedor(atributos.getValue(i));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(CPF)){
			 contatoTemp.setCpf(atributos.getValue(i));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(CNPJ)){
			 contatoTemp.setCnpj(atributos.getValue(i));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(IE)){
			 contatoTemp.setIe(atributos.getValue(i));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(DESCONTO)){
			 // desconto and limite use Double.valueOf, which reads "5.5" as 5.5 but throws
			 // NumberFormatException on a comma decimal such as "5,5".
			 contatoTemp.setDesconto(Double.valueOf(atributos.getValue(i)));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(LIMITE)){
			 contatoTemp.setLimite(Double.valueOf(atributos.getValue(i)));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(OBSERVACAO)){
			 contatoTemp.setObservacao(atributos.getValue(i));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(CODCID)){
			 contatoTemp.setCodCid(Integer.valueOf(atributos.getValue(i)));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(CIDADE)){
			 contatoTemp.setCidade(atributos.getValue(i));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(UF)){
			 contatoTemp.setUf(atributos.getValue(i));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(FANTASIA)){
			 contatoTemp.setFantasia(atributos.getValue(i));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(ATIVO)){
			 contatoTemp.setAtivo(atributos.getValue(i));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(CELULAR)){
			 contatoTemp.setCelular(atributos.getValue(i));
			
		}else if  (atributos.getQName(i).equalsIgnoreCase(NUMERO)){
			 contatoTemp.setNumero(atributos.getValue(i));
			 
		
		}
	// Sits inside the loop, so it logs once per attribute, not once per client.
	Log.d("CAD CLIENTE", "cliente cadastrado");
	}

		}

	@Override
	public void characters(char[] ch, int start, int length) {

		// SAX may split one text node over several calls, so the pieces are appended; text between
		// elements, such as indentation, lands here too.
		valorAtual.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String tag) {

		// An Item end adds the finished client; the field checks below do not match "Item", so
		// only the buffer clearing follows.
		if (tag.equalsIgnoreCase(NO_CLIENTE)) {
            cadClientes.add(contatoTemp);
			}

		// Child element text is read after the attributes, so it overrides an attribute of the
		// same name: <codigo>\n 7 \n</codigo> is trimmed to "7" and stored as 7; an empty
		// <codigo/> throws NumberFormatException.
		if (tag.equalsIgnoreCase(CODIGO)) {
			contatoTemp.setCodigo(Integer.valueOf(valorAtual.toString().trim()));

		} else if (tag.equalsIgnoreCase(NOME)) {
			contatoTemp.setNome(valorAtual.toString().trim());
		
		 } else if  (tag.equalsIgnoreCase(ENDERECO)){
		contatoTemp.setEndereco(valorAtual.toString().trim());
				
		}else if  (tag.equalsIgnoreCase(BAIRRO)){
		contatoTemp.setBairro(valorAtual.toString().trim());
		
	}else if  (tag.equalsIgnoreCase(VENDEDOR)){
		contatoTemp.setVendedor(Integer.valueOf(valorAtual.toString().trim()));
		
	}else if  (tag.equalsIgnoreCase(CEP)){
		 contatoTemp.setCep(valorAtual.toString().trim());
		
	}else if  (tag.equalsIgnoreCase(FONE)){
		 contatoTemp.setFone(valorAtual.toString().trim());
		
	}else if  (tag.equalsIgnoreCase(CONTATO)){
		 contatoTemp.setContato(valorAtual.toString().trim());
		
	}else if  (tag.equalsIgnoreCase(DEVEDOR)){
		 contatoTemp.setDevedor(valorAtual.toString().trim());
		
	}else if  (tag.equalsIgnoreCase(CPF)){
		 contatoTemp.setCpf(valorAtual.toString().trim());
		
	}else if  (tag.equalsIgnoreCase(CNPJ)){
		 contatoTemp.setCnpj(valorAtual.toString().trim());
		
	}else if  (tag.equalsIgnoreCase(IE)){
		 contatoTemp.setIe(valorAtual.toString().trim());
		
	}else if  (tag.equalsIgnoreCase(DESCONTO)){
		 contatoTemp.setDesconto(Double.valueOf(valorAtual.toString().trim()));
		
	}else if  (tag.equalsIgnoreCase(LIMITE)){
		 contatoTemp.setLimite(Double.valueOf(valorAtual.toString().trim()));
		
	}else if  (tag.equalsIgnoreCase(OBSERVACAO)){
		 contatoTemp.setObservacao(valorAtual.toString().trim());
		
	}else if  (tag.equalsIgnoreCase(CODCID)){
		 contatoTemp.setCodCid(Integer.valueOf(valorAtual.toString().trim()));
		
	}else if  (tag.equalsIgnoreCase(CIDADE)){
		 contatoTemp.setCidade(valorAtual.toString().trim());
		
	}else if  (tag.equalsIgnoreCase(UF)){
		 contatoTemp.setUf(valorAtual.toString().trim());
		
	}else if  (tag.equalsIgnoreCase(FANTASIA)){
		 contatoTemp.setFantasia(valorAtual.toString().trim());
		
	}else if  (tag.equalsIgnoreCase(ATIVO)){
		 contatoTemp.setAtivo(valorAtual.toString().trim());
		
	}else if  (tag.equalsIgnoreCase(CELULAR)){
		 contatoTemp.setCelular(valorAtual.toString().trim());
		
	}else if  (tag.equalsIgnoreCase(NUMERO)){
		 contatoTemp.setNumero(valorAtual.toString().trim());
	
		}
		// Clearing at every end tag, not only at field tags, keeps one element's text from joining
		// the next; whitespace gathered before a child's start is then removed by trim.
		valorAtual.delete(0, valorAtual.length());
	}

	/**
	 * Prints each client name to standard output, in the order the Items appeared in the file.
	 */
	public void imprimeContatos() {
		int tot = cadClientes.size();
		for (int i = 0; i < tot; i++) {
			System.out.println((cadClientes.get(i)).getNome().toString());
		}

	}
}
